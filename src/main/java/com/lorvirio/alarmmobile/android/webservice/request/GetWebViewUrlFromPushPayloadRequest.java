/*
 * Builds the web request that asks for a web view URL tied to a push notification. The constructor
 * fills the post fields, getAction names the call, and doParseXml turns the XML reply into a
 * response object.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlFromPushPayloadResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlFromPushPayloadRequest extends BaseTokenRequest<GetWebViewUrlFromPushPayloadResponse>
{

    public GetWebViewUrlFromPushPayloadRequest(int customerID, int actionId, String pushNotificationPayload)
    {
        super(customerID);
        setPostData("ActionId", Integer.toString(actionId));
        setPostData("res", "320x480");
        // The payload string is passed to setPostData as given; it is not parsed or checked here.
        setPostData("JsonPayload", pushNotificationPayload);
    }

    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new GetWebViewUrlFromPushPayloadResponseParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "GetWebViewUrlFromPushPayload";
    }
}
