/*
 * Four widget states whose int values equal their ordinals, which SceneWidget.setState(int)
 * depends on when it indexes values().
 */
package com.lorvirio.alarmmobile.android.businessobject;

public enum SceneWidgetStateEnum
{
    UNKNOWN(0),
    ACTIVE(1),
    LOGGED_OUT_OF_ACCOUNT(2),
    SCENE_DELETED(3),
    ;

    private final int value;
    private SceneWidgetStateEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }
}
