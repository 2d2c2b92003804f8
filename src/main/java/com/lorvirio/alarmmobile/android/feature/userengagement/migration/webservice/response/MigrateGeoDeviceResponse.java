/*
 * Geo migration result that adds a password and warning text to the shared flags. The parser sets
 * both, using an empty string when an attribute is missing.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response;

public class MigrateGeoDeviceResponse extends BaseAppSettingMigrationResponse {
    private String mPassword;
    private String mWarningText;

    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setWarningText(String warningText) {
        mWarningText = warningText;
    }
}
