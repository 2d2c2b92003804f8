/*
 * Sound categories with fixed integer codes. toInt and fromInt convert between constants and
 * codes. fromInt checks every constant and falls back to TYPE_RINGTONE for any unknown code, so 7
 * or -1 both give TYPE_RINGTONE.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum PushRingtoneCategoryEnum
{
    TYPE_RINGTONE(0),
    TYPE_VIBRATE(1),
    TYPE_SILENT(2),
    TYPE_SIREN(3);

    private int value;

    PushRingtoneCategoryEnum(int value)
    {
        this.value = value;
    }

    public int toInt()
    {
        return value;
    }

    public static PushRingtoneCategoryEnum fromInt(int value)
    {
        PushRingtoneCategoryEnum retVal = TYPE_RINGTONE;
        for (PushRingtoneCategoryEnum testEnum : PushRingtoneCategoryEnum.values())
        {
            if (testEnum.toInt() == value)
            {
                retVal = testEnum;
            }
        }

        return retVal;
    }

}
