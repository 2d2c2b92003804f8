/*
 * Maps integer codes to source play states or directives. fromInt scans every constant and returns
 * UNKNOWN for 0 or for any unlisted code such as 8.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum SourcePlayStateEnum {

    UNKNOWN(0),
    PLAY(1),
    PAUSE(2),
    BACK(3),
    NEXT(4);

    private final int value;

    SourcePlayStateEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SourcePlayStateEnum fromInt(int value) {
        for (SourcePlayStateEnum et : SourcePlayStateEnum.values()) {
            if (et.getValue() == value) {
                return et;
            }
        }

        return UNKNOWN;
    }
}
