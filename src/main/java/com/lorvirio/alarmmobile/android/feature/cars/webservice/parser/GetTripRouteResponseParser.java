/*
 * Parses a response whose root is gtrr into a GetTripRouteResponse. It passes that root name to
 * parseResponse from BaseResponseParser and overrides the base hooks: attributes come entirely
 * from the base, and an r child becomes the route as a list of cli locations.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.GetTripRouteResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTripRouteResponseParser extends BaseResponseParser<GetTripRouteResponse>
{


	@Override
	protected GetTripRouteResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		GetTripRouteResponse response = new GetTripRouteResponse();
		parseResponse("gtrr", response, parser);
		return response;
	}
	
	@Override
	protected void parseAttributes(GetTripRouteResponse response, XmlPullParser parser)
	{
		// Only the base attributes are read; this response adds none of its own.
		super.parseAttributes(response, parser);
	}
	
    @Override
    protected void parseInnerNode(String name, GetTripRouteResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "r":
                response.setCarLocationList(new CarLocationItemListParser().parse(parser));
                break;
            default:
            	// Names other than r fall through to the base handler, so inner nodes common to
            	// every response are still processed.
            	super.parseInnerNode(name, response, parser);
            	break;
        }
    }
}
