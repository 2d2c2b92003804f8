/*
 * Two widget sizes whose int codes equal their ordinals; fromInt converts a stored code back to a
 * size.
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum SceneWidgetLayoutEnum
{
    TWO_BY_ONE(0),
    ONE_BY_ONE(1);

    private final int value;
    private SceneWidgetLayoutEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    public static SceneWidgetLayoutEnum fromInt(int val)
    {
        for (SceneWidgetLayoutEnum swle : SceneWidgetLayoutEnum.values())
        {
            if (swle.getValue() == val)
            {
                return swle;
            }
        }

        // An unknown code, such as 2 or -1, falls back to TWO_BY_ONE instead of failing.
        return TWO_BY_ONE;
    }
}
