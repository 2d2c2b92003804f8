/*
 * Maps the user engagement states to int codes and back, so a stored number can be turned into a
 * state.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.common.businessobject;

public enum UserEngagementStateEnum
{
    NOT_SET(0),
    MIGRATED(1),
    MIGRATE_READY(2),
    ONBOARDING(3);

    private final int mValue;

    UserEngagementStateEnum(int intValue)
    {
       mValue = intValue;
    }

    /**
     * Any code other than 1 to 3 falls through to NOT_SET, so 0 and an unknown 7 both give
     * NOT_SET.
     */
    public static UserEngagementStateEnum fromInt(int value)
    {
        switch(value)
        {
            case 1:
                return MIGRATED;
            case 2:
                return MIGRATE_READY;
            case 3:
                return ONBOARDING;
        }

        return NOT_SET;
    }

    public int getValue()
    {
        return mValue;
    }
}
