/*
 * Maps integer connection type codes to audio connection types with display labels. fromInt scans
 * every constant and returns UNKNOWN for any code it does not list, so 47 gives SONOS and 45 gives
 * UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum ConnectionTypeEnum {
    UNKNOWN(-1, "Unknown"),
    LEGRAND(44, "Legrand"),
    SONOS(47, "Sonos");

    private int value;
    /**
     * Holds the display label. The Enum name() method still returns the constant name, such as
     * "LEGRAND".
     */
    private String name;

    ConnectionTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public int toInt() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }

    public static ConnectionTypeEnum fromInt(int value) {
        for (ConnectionTypeEnum et : values()) {
            if (et.toInt() == value) {
                return et;
            }
        }

        return UNKNOWN;
    }
}
