/*
 * Maps the integer image codes of a slider setting to constants and back, for use when the setting
 * is parceled.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings.slidersetting;

public enum BackendImagesEnum {
    NOT_SET(0),
    VOLUME_MIN(1),
    VOLUME_MAX(2),;

    private final int value;

    BackendImagesEnum(int value){
        this.value = value;
    }


    public static BackendImagesEnum fromInt(int value) {
        for (BackendImagesEnum bie : BackendImagesEnum.values()) {
            if (bie.getValue() == value) {
                return bie;
            }
        }

        // Unknown codes, such as 7, fall back to NOT_SET rather than failing.
        return NOT_SET;
    }

    public int getValue() {
        return this.value;
    }
}
