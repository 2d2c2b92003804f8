/*
 * Builds the AcknowledgePushNotification call. The base token request fills in the customer and
 * session fields, then the constructor adds the token and received date. doParseXml hands the XML
 * reply to AcknowledgePushNotificationResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.AcknowledgePushNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgePushNotificationRequest extends BaseTokenRequest<AcknowledgePushNotificationResponse> {

    public AcknowledgePushNotificationRequest(final int customerId, final String token, final String receivedDate) {
        super(customerId);

        // Both values go in as given. The base constructor has already added its token request
        // fields, so these two keys are set last.
        setPostData("Token", token);
        setPostData("ReceivedDateUtc", receivedDate);

    }

    @Override
    protected String getAction() {
        return "AcknowledgePushNotification";
    }

    @Override
    protected AcknowledgePushNotificationResponse doParseXml(final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new AcknowledgePushNotificationResponseParser().parse(parser);
    }
}
