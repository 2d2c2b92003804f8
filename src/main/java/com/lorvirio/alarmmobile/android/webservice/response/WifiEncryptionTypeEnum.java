/*
 * Maps Wi-Fi encryption types to integer codes. The codes aren't sequential, so a constant's
 * ordinal differs from its getValue().
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public enum WifiEncryptionTypeEnum {
    NONE(0),
    WEP(1),
    WPA(2),
    WPA2(3),
    WPA2_ENTERPRISE(4),
    WPS(6),
    WPAWPA2(8),
    UNKNOWN(7);

    private final int value;

    WifiEncryptionTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static WifiEncryptionTypeEnum fromInt(int encryptionTypeInt) {
        for (WifiEncryptionTypeEnum wete : WifiEncryptionTypeEnum.values()) {
            if (wete.getValue() == encryptionTypeInt) {
                return wete;
            }
        }

        // Any code with no match, such as 5, falls back to NONE rather than UNKNOWN.
        return WifiEncryptionTypeEnum.NONE;
    }
}
