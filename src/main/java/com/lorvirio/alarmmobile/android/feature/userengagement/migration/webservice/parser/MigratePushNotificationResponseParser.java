/*
 * Reads one mpr element into a MigratePushNotificationResponse. It uses the same depth-bounded tag
 * loop as the geo parser, but takes only the shared success flag and token status from the mpr
 * start tag.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigratePushNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigratePushNotificationResponseParser extends BaseAppSettingsMigrationResponseParser<MigratePushNotificationResponse> {
    @Override
    protected MigratePushNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        int depth = parser.getDepth();

        MigratePushNotificationResponse response = new MigratePushNotificationResponse();

        while (true) {

            int event = parser.getEventType();
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("mpr")) {
                    parseAttributes(response, parser);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                // Nested end tags have greater depth and are stepped over, so only the element's
                // own end tag returns.
                return response;
            }

            parser.nextTag();
        }
    }
}
