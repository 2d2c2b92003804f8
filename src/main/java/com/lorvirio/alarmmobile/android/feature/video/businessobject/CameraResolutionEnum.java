/*
 * Names a recording quality and carries the string posted for it. Each constant passes that string
 * to the constructor, and getStringValue hands it back.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Quality asked for a continuous recording stream, posted as its string value. No caller picks a
 * quality yet: every stream request passes null and lets the server decide.
 */
public enum CameraResolutionEnum {
    ;

    private final String mStringValue;

    CameraResolutionEnum(String stringValue) {
        mStringValue = stringValue;
    }

    public String getStringValue() {
        return mStringValue;
    }
}
