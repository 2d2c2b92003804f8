/*
 * Builds the ReportPostActionFromPushPayload request, which posts an action ID and the raw JSON
 * payload of a push notification. The reply is read with ReportPostActionFromPushPayloadParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ReportPostActionFromPushPayloadParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReportPostActionFromPushPayloadRequest extends BaseTokenRequest<ReportPostActionFromPushPayloadResponse>
{

    public ReportPostActionFromPushPayloadRequest(int customerID, int actionId, String pushNotificationPayload)
    {
        super(customerID);
        setPostData("ActionId", Integer.toString(actionId));
        // Unlike the web view URL request built from the same payload, this request posts no res
        // field.
        setPostData("JsonPayload", pushNotificationPayload);
    }

    @Override
    protected ReportPostActionFromPushPayloadResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ReportPostActionFromPushPayloadParser().parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "ReportPostActionFromPushPayload";
    }
}
