/*
 * Holds one setting's id, value, bounds, step and read/write mode as plain fields set one by one;
 * nothing here checks them against each other.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One installer setting of a thermostat: its id, current value, allowed range and step, and
 * whether it may be read (0, 2) or written (1, 2).
 */
public class ThermostatSettingsConfigurationItem
{
    private int mSettingID;
    /**
     * Floats, stored as given: no setter keeps the selected value between min and max or on a
     * step, and a step such as 0.1 has no exact float value, so sums of steps can drift from a
     * bound.
     */
    private float mSelectedValue;
    private float mMinValue;
    private float mMaxValue;
    private float mStepIncrementValue;
    private int mReadWrite;

    public int getSettingID()
    {
        return mSettingID;
    }

    public void setSettingID(int settingID)
    {
        mSettingID = settingID;
    }

    public float getSelectedValue()
    {
        return mSelectedValue;
    }

    public void setSelectedValue(float selectedValue)
    {
        mSelectedValue = selectedValue;
    }

    public float getMinValue()
    {
        return mMinValue;
    }

    public void setMinValue(float minValue)
    {
        mMinValue = minValue;
    }

    public float getMaxValue()
    {
        return mMaxValue;
    }

    public void setMaxValue(float maxValue)
    {
        mMaxValue = maxValue;
    }

    public float getStepIncrementValue()
    {
        return mStepIncrementValue;
    }

    public void setStepIncrementValue(float stepIncrementValue)
    {
        mStepIncrementValue = stepIncrementValue;
    }

    public int getReadWrite()
    {
        return mReadWrite;
    }

    public void setReadWrite(int readWrite)
    {
        mReadWrite = readWrite;
    }
}
