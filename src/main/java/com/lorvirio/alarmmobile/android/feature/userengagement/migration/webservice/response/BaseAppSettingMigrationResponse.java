/*
 * Common base for the per-feature migration results, adding a migration-succeeded flag to
 * BaseResponse. BaseAppSettingsMigrationResponseParser sets it from the ms attribute, defaulting
 * to false.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class BaseAppSettingMigrationResponse extends BaseResponse {
    private boolean mMigrationSucceeded;

    public boolean getMigrationSucceeded() {
        return mMigrationSucceeded;
    }

    @SuppressWarnings("SameParameterValue")
    public void setMigrationSucceeded(boolean migrationSucceeded) {
        mMigrationSucceeded = migrationSucceeded;
    }
}
