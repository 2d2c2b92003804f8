/*
 * Defines the token-authenticated "GetLocksList" request for one customer. It posts no extra
 * values and parses the reply with LocksListResponseParser into a GetLocksListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.locks.webservice.request;

import com.lorvirio.alarmmobile.android.feature.locks.webservice.parser.LocksListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLocksListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocksListRequest extends BaseTokenRequest<GetLocksListResponse>
{
    public LocksListRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetLocksListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh parser is made for each reply, so no parsing state is kept between calls.
        LocksListResponseParser parserRequest = new LocksListResponseParser();
        return parserRequest.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetLocksList";
    }
}
