/*
 * Names which kind of device the user picked to migrate from, with int codes 0 to 2 and -1 for
 * NOT_SET.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

public enum AppSettingsMigrationDeviceTypeEnum
{
    NOT_SET(-1),
    PUSH_DEVICE(0),
    GEO_DEVICE(1),
    PUSH_AND_GEO_DEVICE(2);

    private final int mValue;

    AppSettingsMigrationDeviceTypeEnum(int intValue)
    {
       mValue = intValue;
    }

    /**
     * Codes outside 0 to 2, such as -1 or 5, return NOT_SET.
     */
    public static AppSettingsMigrationDeviceTypeEnum fromInt(int intValue)
    {
        switch(intValue)
        {
            case 0:
                return PUSH_DEVICE;
            case 1:
                return GEO_DEVICE;
            case 2:
                return PUSH_AND_GEO_DEVICE;
        }

        return NOT_SET;
    }
}
