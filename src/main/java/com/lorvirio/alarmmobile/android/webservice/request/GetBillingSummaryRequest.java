/*
 * Fetches the customer's billing summary from the GetBillingSummary action and parses the XML with
 * GetBillingSummaryResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetBillingSummaryResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetBillingSummaryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Requests the billing summary xml from the API
 */

public class GetBillingSummaryRequest extends BaseTokenRequest<GetBillingSummaryResponse>
{

    /**
     * Adds no post fields of its own; the customer id handed to the base class is all this request
     * supplies.
     */
    public GetBillingSummaryRequest(final int customerId)
    {
        super(customerId);

    }

    @Override
    protected String getAction()
    {
        return "GetBillingSummary";
    }

    @Override
    protected GetBillingSummaryResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetBillingSummaryResponseParser().parse(parser);
    }

}
