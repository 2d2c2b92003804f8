/*
 * Requests the customer's transaction history for a date range and a transaction group from the
 * GetTransactionHistory action, and parses the XML reply with GetTransactionHistoryParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetTransactionHistoryParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetTransactionHistoryResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Requests the customer's transaction history for a given date range.
 * 
 */
public class GetTransactionHistoryRequest extends BaseTokenRequest<GetTransactionHistoryResponse>
{

    /**
     * The end date comes before the start date in the parameters, so swapping them posts the wrong
     * range. Both dates are posted unchanged, and the group is posted as its decimal string.
     */
    public GetTransactionHistoryRequest(final int customerId, final String endDate, final String startDate, final int requestedTransactionGroup)
    {
        super(customerId);
        
        setPostData("EndDate", endDate);
        setPostData("StartDate", startDate);
        setPostData("RequestedTransactionGroup", String.valueOf(requestedTransactionGroup));
    }

    @Override
    protected String getAction()
    {
        return "GetTransactionHistory";
    }

    @Override
    protected GetTransactionHistoryResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetTransactionHistoryParser().parse(parser);
    }

}
