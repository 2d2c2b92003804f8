/*
 * Parses a response whose root is gatr into a GetAllTripsResponse. It passes that root name to
 * parseResponse from BaseResponseParser and overrides the base hooks: attributes come entirely
 * from the base, and a tl child becomes the trip list with ti entries.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllTripsResponseParser extends BaseResponseParser<GetAllTripsResponse>
{

	@Override
	protected GetAllTripsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		GetAllTripsResponse response = new GetAllTripsResponse();
		parseResponse("gatr", response, parser);
		return response;
	}
	
	@Override
	protected void parseAttributes(GetAllTripsResponse response, XmlPullParser parser)
	{
		// Only the base attributes are read; this response adds none of its own.
		super.parseAttributes(response, parser);
	}
	
    @Override
    protected void parseInnerNode(String name, GetAllTripsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "tl":
                response.setTripList(new TripItemListParser().parse(parser));
                break;
            default:
                // Names other than tl fall through to the base handler, so inner nodes common to
                // every response are still processed.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
