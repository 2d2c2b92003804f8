/*
 * Lists the pages of the app settings migration wizard in order, each with an int code; NOT_SET
 * carries -1, below the start page's 0.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

public enum AppSettingMigrationPageEnum
{
    NOT_SET(-1),
    MIGRATION_START_PAGE(0),
    MIGRATION_SELECT_DEVICE_PAGE(1),
    PUSH_NOTIFICATION_PAGE(2),
    GEO_DEVICE_PERMISSION_PAGE(3),
    MIGRATION_REMOVE_DEVICE_PAGE(4),
    SUMMARY_PAGE(5);

    private final int mValue;

    AppSettingMigrationPageEnum(int intValue)
    {
       mValue = intValue;
    }
}
