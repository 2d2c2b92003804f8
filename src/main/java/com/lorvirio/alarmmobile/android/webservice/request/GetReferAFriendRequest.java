/*
 * Fetches the refer-a-friend settings for a customer and parses the XML reply with
 * GetReferAFriendResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetReferAFriendResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * The web request to get the settings for refer a friend.
 * 
 */
public class GetReferAFriendRequest extends BaseTokenRequest<GetReferAFriendResponse>
{
    public GetReferAFriendRequest(final int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetReferAFriendResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetReferAFriendResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        // The action name is ReferAFriend, without the Get prefix that the class and its response
        // carry.
        return "ReferAFriend";
    }
}
