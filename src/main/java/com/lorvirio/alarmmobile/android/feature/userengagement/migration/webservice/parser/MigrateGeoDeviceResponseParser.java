/*
 * Reads one mgr element into a MigrateGeoDeviceResponse. doParse walks tags from the current
 * position and reads attributes when it meets the mgr start tag. It stops on the end tag at the
 * starting depth, leaving the cursor there for the parent parser.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateGeoDeviceResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateGeoDeviceResponseParser extends BaseAppSettingsMigrationResponseParser<MigrateGeoDeviceResponse> {
    @Override
    protected MigrateGeoDeviceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        // The element's own end tag reports this same depth, so comparing against it ends the loop
        // exactly at that element.
        int depth = parser.getDepth();

        MigrateGeoDeviceResponse response = new MigrateGeoDeviceResponse();

        while (true) {

            int event = parser.getEventType();
            if (event == XmlPullParser.START_TAG) {
                if (parser.getName().equals("mgr")) {
                    parseAttributes(response, parser);
                }
            } else if (event == XmlPullParser.END_TAG && parser.getDepth() == depth) {
                return response;
            }

            // nextTag skips whitespace-only text but throws if other content sits between tags.
            parser.nextTag();
        }
    }

    @Override
    protected void parseAttributes(MigrateGeoDeviceResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Adds the password and warning text after the shared flags, using an empty string when
        // either attribute is missing.
        response.setPassword(getString(parser, "p", ""));
        response.setWarningText(getString(parser, "wt", ""));
    }
}
