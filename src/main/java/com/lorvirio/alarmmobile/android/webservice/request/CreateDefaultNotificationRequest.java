/*
 * Asks for a default notification on one device. BaseDeviceIdTokenRequest adds the token fields
 * and DeviceId, then this constructor adds the notification type, and
 * CreateDefaultNotificationResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CreateDefaultNotificationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateDefaultNotificationRequest extends BaseDeviceIdTokenRequest<CreateDefaultNotificationResponse> {

    public CreateDefaultNotificationRequest(int customerId, int deviceId, int deviceNotificationType) {
        super(customerId, deviceId);

        // The type goes out as decimal text under a key that starts in lowercase, unlike DeviceId.
        // For type 3 the value is "3".
        setPostData("notificationType", String.valueOf(deviceNotificationType));
    }

    @Override
    protected String getAction() {
        return "CreateDefaultNotification";
    }

    @Override
    protected CreateDefaultNotificationResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new CreateDefaultNotificationResponseParser().parse(parser);
    }
}
