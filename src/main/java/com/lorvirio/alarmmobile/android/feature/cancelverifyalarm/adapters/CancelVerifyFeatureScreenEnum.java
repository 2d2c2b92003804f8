/*
 * Lists the cancel/verify screen kinds, each with the int it is stored as, so a kind can pass
 * through a Bundle and be read back with fromInt.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.adapters;

public enum CancelVerifyFeatureScreenEnum {

    UNKNOWN(-1),
    FALSE_ALARM(0),
    CONFIRM_ALARM(1),
    FAILURE_SIGNAL_NOT_SENT(2),
    FAILURE_SIGNAL_ALREADY_SENT(3);

    private final int value;

    CancelVerifyFeatureScreenEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches all constants in turn. Any unmatched int, such as 7, yields UNKNOWN rather than
     * null or an exception.
     */
    public static CancelVerifyFeatureScreenEnum fromInt(int value) {
        for(CancelVerifyFeatureScreenEnum cvfse : CancelVerifyFeatureScreenEnum.values()) {
            if(cvfse.getValue() == value) {
                return cvfse;
            }
        }
        return UNKNOWN;
    }
}
