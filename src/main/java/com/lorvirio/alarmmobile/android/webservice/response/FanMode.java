/*
 * A mutable pair of ints, both 0 until set; their types line up with the fanMode and duration
 * arguments of SetThermostatFanModeRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One fan mode a thermostat supports, with the duration it runs for.
 */
public class FanMode
{
    private int mMode;
    private int mDuration;

    public int getMode()
    {
        return mMode;
    }

    public void setMode(int mode)
    {
        mMode = mode;
    }

    public int getDuration()
    {
        return mDuration;
    }

    public void setDuration(int duration)
    {
        mDuration = duration;
    }
}
