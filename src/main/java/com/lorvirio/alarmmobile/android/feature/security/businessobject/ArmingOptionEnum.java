/*
 * Lists the arming options, each with a fixed integer code, and maps a code back to its option
 * with fromInt.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingOptionEnum {

    BYPASS                  (0),

    NO_ENTRY_DELAY          (1),

    SILENT_ARMING           (2),

    NIGHT_ARMING            (3);

    ArmingOptionEnum(int value) { this.value = value; }

    public int getValue() { return value; }

    private final int value;

    /**
     * Searches values() in order. Any code outside 0 to 3, such as 9, comes back as BYPASS rather
     * than failing or returning null.
     */
    public static ArmingOptionEnum fromInt(int value)
    {
        for (ArmingOptionEnum aoe : ArmingOptionEnum.values())
        {
            if (aoe.getValue() == value)
            {
                return aoe;
            }
        }

        // Default to BYPASS
        return ArmingOptionEnum.BYPASS;
    }

}
