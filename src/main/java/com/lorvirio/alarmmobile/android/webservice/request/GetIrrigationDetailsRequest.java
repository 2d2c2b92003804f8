/*
 * Fetches irrigation details from the GetIrrigationDetails action, with no post fields beyond the
 * base token request, and parses the XML with GetIrrigationDetailsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetIrrigationDetailsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Get Irrigation details Request.
 *
 */
public class GetIrrigationDetailsRequest extends BaseTokenRequest<GetIrrigationDetailsResponse>
{
    public GetIrrigationDetailsRequest(final int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetIrrigationDetailsResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new parser is made on each call, so no parser state carries over from one response to
        // the next.
        return new GetIrrigationDetailsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetIrrigationDetails";
    }
}
