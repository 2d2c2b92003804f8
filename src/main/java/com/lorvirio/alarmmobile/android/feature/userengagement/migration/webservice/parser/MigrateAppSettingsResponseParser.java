/*
 * Parses the root masr element of a MigrateAppSettings reply. doParse creates the response and
 * passes it to the inherited parseResponse. parseInnerNode is the hook for named child elements:
 * mgr and mpr children go to dedicated sub-parsers, and their results are attached to the root
 * response.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateAppSettingsResponseParser extends BaseResponseParser<MigrateAppSettingsResponse> {
    @Override
    protected MigrateAppSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        MigrateAppSettingsResponse response = new MigrateAppSettingsResponse();
        parseResponse("masr", response, parser);
        return response;
    }

    @Override
    @SuppressWarnings("rawtypes")
    protected void parseInnerNode(String name, MigrateAppSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            case "mgr":
                // A new sub-parser reads from the same cursor, so it must stop on the child's own
                // end tag before returning, which its depth check ensures.
                MigrateGeoDeviceResponseParser geoParser = new MigrateGeoDeviceResponseParser();
                response.setMigrateGeoDeviceResponse(geoParser.parse(parser));
                break;
            case "mpr":
                MigratePushNotificationResponseParser pushParser = new MigratePushNotificationResponseParser();
                response.setMigratePushNotificationResponse(pushParser.parse(parser));
                break;
            default:
                // Other names fall through to the base class, so the generic response children
                // keep being handled.
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
