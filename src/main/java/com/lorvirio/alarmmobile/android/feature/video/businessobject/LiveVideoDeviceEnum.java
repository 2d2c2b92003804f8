/*
 * Names the device kind of a live stream request, and getStringValue returns the string posted for
 * it.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Which kind of device a live stream is asked for, posted as "ForDevice".
 */
public enum LiveVideoDeviceEnum {
    DOORBELL("Doorbell");

    private final String mStringValue;

    LiveVideoDeviceEnum(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }
}
