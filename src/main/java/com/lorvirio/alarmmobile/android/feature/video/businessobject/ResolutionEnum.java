/*
 * Maps the integer sent for a camera's native resolution to a constant.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Native resolution of a recording camera, keyed by the integer the server sends.
 */
public enum ResolutionEnum {
    LOW(0);

    private final int mValue;

    ResolutionEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unmatched value maps to LOW.
     */
    public static ResolutionEnum fromInt(int value) {
        for (ResolutionEnum resolution : values()) {
            if (resolution.getValue() == value) {
                return resolution;
            }
        }

        return LOW;
    }
}
