/*
 * Maps integer codes to provisioning results. fromInt scans every constant, so 5 gives SUCCESS,
 * while 0 and any unlisted code such as 9 both give UNKNOWN.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

public enum ProvisioningOutcomeEnum {
    UNKNOWN(0),
    FAIL_INVALID_MAC(1),
    FAIL_DUPLICATE_MAC(2),
    FAIL_UNEXPECTED_MESSAGE(3),
    IN_PROGRESS(4),
    SUCCESS(5);

    private final int value;

    ProvisioningOutcomeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ProvisioningOutcomeEnum fromInt(int value) {
        for (ProvisioningOutcomeEnum et : values()) {
            if (et.getValue() == value) {
                return et;
            }
        }

        return UNKNOWN;
    }
}
