/*
 * Names the device kind of a continuous recording stream request, and getStringValue returns the
 * string posted for it.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Which kind of device a continuous recording stream is asked for, posted as "ForDevice".
 */
public enum ContinuousVideoDeviceEnum {
    CLOUD_RECORDING("CloudRecording");

    private final String mStringValue;

    ContinuousVideoDeviceEnum(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }
}
