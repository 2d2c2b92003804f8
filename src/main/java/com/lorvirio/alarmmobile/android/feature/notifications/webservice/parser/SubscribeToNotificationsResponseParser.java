/*
 * Parses the reply to a notification subscription by creating an empty
 * SubscribeToNotificationsResponse and passing it, with the tag "stnr", to the shared base
 * parseResponse routine.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.notifications.webservice.response.SubscribeToNotificationsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubscribeToNotificationsResponseParser extends BaseResponseParser<SubscribeToNotificationsResponse> {

    @Override
    protected SubscribeToNotificationsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SubscribeToNotificationsResponse response = new SubscribeToNotificationsResponse();
        // The response is created here and filled in place by parseResponse, then returned as is.
        parseResponse("stnr", response, parser);
        return response;
    }
}
