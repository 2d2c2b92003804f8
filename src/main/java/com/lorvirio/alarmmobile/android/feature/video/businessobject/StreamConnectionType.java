/*
 * Maps the integer a recorder sends for its stream connection to a constant that callers compare
 * against.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * How a recorder's stream can be reached, keyed by the integer the server sends as "sct"; 0 means
 * there is no stream.
 */
public enum StreamConnectionType {
    NO_STREAM(0);

    private final int mValue;

    StreamConnectionType(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * An unmatched value maps to NO_STREAM.
     */
    public static StreamConnectionType fromInt(int value) {
        for (StreamConnectionType connectionType : values()) {
            if (connectionType.getValue() == value) {
                return connectionType;
            }
        }

        return NO_STREAM;
    }
}
