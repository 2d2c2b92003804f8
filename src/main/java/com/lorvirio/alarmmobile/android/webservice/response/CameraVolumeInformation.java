/*
 * Holds a volume triple of default, maximum and minimum floats with value-based equality; nothing
 * here checks that the default lies between the bounds.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class CameraVolumeInformation
{
    private float defaultValue;
    private float maxValue;
    private float minValue;

    public float getDefaultValue()
    {
        return this.defaultValue;
    }

    public void setDefaultValue(float defaultValue)
    {
        this.defaultValue = defaultValue;
    }

    public float getMaxValue()
    {
        return this.maxValue;
    }

    public void setMaxValue(float maxValue)
    {
        this.maxValue = maxValue;
    }

    public float getMinValue()
    {
        return this.minValue;
    }

    public void setMinValue(float minValue)
    {
        this.minValue = minValue;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CameraVolumeInformation that = (CameraVolumeInformation) o;

        // Float.compare treats NaN as equal to NaN and +0.0f as different from -0.0f, unlike the
        // == operator.
        if (Float.compare(that.defaultValue, defaultValue) != 0) return false;
        if (Float.compare(that.maxValue, maxValue) != 0) return false;
        return Float.compare(that.minValue, minValue) == 0;

    }

    @Override
    public int hashCode()
    {
        // Because -0.0f != +0.0f is false, both zeros hash to 0 even though equals separates them,
        // which is allowed since unequal objects may share a hash. Any other value, NaN included,
        // contributes its canonical floatToIntBits pattern.
        int result = (defaultValue != +0.0f ? Float.floatToIntBits(defaultValue) : 0);
        result = 31 * result + (maxValue != +0.0f ? Float.floatToIntBits(maxValue) : 0);
        result = 31 * result + (minValue != +0.0f ? Float.floatToIntBits(minValue) : 0);
        return result;
    }
}
