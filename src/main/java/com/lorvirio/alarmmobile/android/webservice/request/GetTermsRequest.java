/*
 * Fetches terms from the GetTerms action for a customer, posting no extra fields, and parses the
 * XML with GetTermsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTermsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTermsRequest extends BaseTokenRequest<GetTermsResponse>
{
    public GetTermsRequest(final int customerId) {
        super(customerId);
    }

    @Override
    protected GetTermsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Parsing is handed over entirely to the parser; this class adds nothing to the parsed
        // response.
        return new GetTermsResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetTerms";
    }
}
