/*
 * Lists how a sound choice is reported; toString gives the numeric code, e.g. "-1" for NOT_SET.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.businessobject;

public enum ClientCustomPushSoundTypeEnum
{
    NOT_SET(-1),
    USE_DEFAULT_SETTING(0),
    USER_SELECTED(1);

    private final int value;

    ClientCustomPushSoundTypeEnum(int value)
    {
        this.value = value;
    }

    @Override
    public String toString() { return String.valueOf(value); }
}
