/*
 * Lists the partition arming states with integer codes 0 to 4; fromInt turns a status integer into
 * a state.
 */
package com.lorvirio.alarmmobile.android.feature.security.businessobject;

public enum ArmingStateEnum {

    UNKNOWN     (0),

    DISARM      (1),

    ARM_STAY    (2),

    ARM_AWAY    (3),

    ARM_NIGHT   (4);

    ArmingStateEnum(int value) { this.value = value; }

    public int getValue() { return value; }

    private final int value;

    /**
     * Never returns null: a code with no match, such as 7 or -1, yields UNKNOWN.
     */
    public static ArmingStateEnum fromInt(int value)
    {
        for (ArmingStateEnum ase : ArmingStateEnum.values())
        {
            if (ase.getValue() == value)
            {
                return ase;
            }
        }

        // Default to UNKNOWN
        return ArmingStateEnum.UNKNOWN;
    }
}
