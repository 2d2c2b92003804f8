/*
 * Parses a response whose root is gclr into a GetCarsListResponse. It passes that root name to
 * parseResponse from BaseResponseParser and overrides the base hooks: attributes come entirely
 * from the base, and a cal child becomes the car list with cai entries.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCarsListResponseParser extends BaseResponseParser<GetCarsListResponse>
{


	@Override
	protected GetCarsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		GetCarsListResponse response = new GetCarsListResponse();
		parseResponse("gclr", response, parser);
		return response;
	}
	
	@Override
	protected void parseAttributes(GetCarsListResponse response, XmlPullParser parser)
	{
		// Only the base attributes are read; this response adds none of its own.
		super.parseAttributes(response, parser);
	}
	
    @Override
    protected void parseInnerNode(String name, GetCarsListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
    {
        switch (name)
        {
            case "cal":
                response.setCarsList(new CarItemListParser().parse(parser));
                break;
            default:
                // Names other than cal fall through to the base handler, so inner nodes common to
                // every response are still processed.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
	
}
