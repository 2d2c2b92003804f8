/*
 * Root result of a MigrateAppSettings call. It holds the push and geo sub-results that
 * MigrateAppSettingsResponseParser attaches from the mpr and mgr child elements.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class MigrateAppSettingsResponse extends BaseResponse {
    /**
     * Both fields stay null when the reply has no matching child element, so callers must check
     * for null before use.
     */
    private MigratePushNotificationResponse mPushResponse;
    private MigrateGeoDeviceResponse mGeoResponse;

    public void setMigratePushNotificationResponse(MigratePushNotificationResponse migratePushNotificationResponse) {
        mPushResponse = migratePushNotificationResponse;
    }

    public MigratePushNotificationResponse getMigratePushNotificationResponse() {
        return mPushResponse;
    }

    public void setMigrateGeoDeviceResponse(MigrateGeoDeviceResponse mMigrateGeoDeviceResponse) {
        this.mGeoResponse = mMigrateGeoDeviceResponse;
    }

    public MigrateGeoDeviceResponse getMigrateGeoDeviceResponse() {
        return mGeoResponse;
    }
}
