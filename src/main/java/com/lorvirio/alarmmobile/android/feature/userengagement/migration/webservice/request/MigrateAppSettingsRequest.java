/*
 * Builds the MigrateAppSettings web call. The constructor passes the customer id to
 * BaseTokenRequest and adds the migration choices, device name, old device id and push token as
 * post fields. Booleans are sent as the strings true or false. doParseXml hands the reply to
 * MigrateAppSettingsResponseParser, and getAction names the server action.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.request;

import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.parser.MigrateAppSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MigrateAppSettingsRequest extends BaseTokenRequest<MigrateAppSettingsResponse> {
    public MigrateAppSettingsRequest(int customerId, boolean migratePush, boolean migrateGeo,
                                     String deviceName, String oldDeviceId, boolean removeOldSettings,
                                     boolean optOutFromMigration, String devicePushToken) {
        super(customerId);
        setPostData("MigratePush", Boolean.toString(migratePush));
        setPostData("MigrateGeo", Boolean.toString(migrateGeo));
        setPostData("DeviceName", deviceName);
        setPostData("OldDeviceId", oldDeviceId);
        // The removeOldSettings argument is sent under the RemoveOldDevice key, not a key matching
        // its own name.
        setPostData("RemoveOldDevice", Boolean.toString(removeOldSettings));
        setPostData("DevicePushToken", devicePushToken);
        setPostData("OptOutFromMigration", Boolean.toString(optOutFromMigration));
    }

    @Override
    protected MigrateAppSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        MigrateAppSettingsResponseParser rootParser = new MigrateAppSettingsResponseParser();
        return rootParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "MigrateAppSettings";
    }
}
