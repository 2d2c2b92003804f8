/*
 * Three permission levels, each with an int code; fromInt maps a code back to its level.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum PermissionValueEnum
{
    NONE(0),
    READ(1),
    READ_WRITE(2);

    private final int value;
    private PermissionValueEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static PermissionValueEnum fromInt(int val)
    {
        for (PermissionValueEnum pe : PermissionValueEnum.values())
        {
            if (pe.getValue() == val)
            {
                return pe;
            }
        }

        // A code matching no level, such as 5 or -1, falls back to NONE.
        return NONE;
    }
}
