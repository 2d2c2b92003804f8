/*
 * Maps the integer of a recording event to a type, with negative values for the two bounds the app
 * builds itself.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Type of a continuous recording event, keyed by the integer the server sends. The two recording
 * bound types are made by the app itself for the spans before the earliest and after the latest
 * recording, so they have values the server does not send.
 */
public enum ContinuousRecordingEventType {
    VIDEO_UNAVAILABLE(0),
    EARLIEST_RECORDING_VIDEO_UNAVAILABLE(-1),
    LATEST_RECORDING_VIDEO_UNAVAILABLE(-2);

    private final int mValue;

    ContinuousRecordingEventType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unmatched value maps to VIDEO_UNAVAILABLE.
     */
    public static ContinuousRecordingEventType fromInt(int value) {
        for (ContinuousRecordingEventType eventType : values()) {
            if (eventType.getValue() == value) {
                return eventType;
            }
        }

        return VIDEO_UNAVAILABLE;
    }
}
