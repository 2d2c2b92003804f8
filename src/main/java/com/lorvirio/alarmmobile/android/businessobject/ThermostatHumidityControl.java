/*
 * Builds a thermostat's humidity settings from a settings response, copying support flags,
 * setpoint ranges and current setpoints. The constructor snapshots the starting setpoints and
 * their enabled flags into the mInit fields. Setters change only the working copies, so
 * resetSetpointsToInitialValues can undo edits. Getters combine support flags with enabled flags
 * to decide which setpoint controls apply. All seventeen fields pass through writeToParcel and the
 * private Parcel constructor, whose orders must stay identical.
 */
package com.lorvirio.alarmmobile.android.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;

/**
 * Data used to determine whether humidity controls for a Thermostat are accessible. Will store this data as
 * it is set.
 */
public class ThermostatHumidityControl implements Parcelable
{
    /**
     * Snapshot taken in the constructor; only resetSetpointsToInitialValues copies these back into
     * the working fields.
     */
    private int mInitHumidifySetpoint;
    private int mInitDehumidifySetpoint;
    private boolean mInitHumidifySetpointEnabled;
    private boolean mInitDehumidifySetpointEnabled;
    private int mHumidifySetpoint;
    private int mDehumidifySetpoint;
    private boolean mHumidityControlEnabled;
    /**
     * Maximum pairs with the dehumidify setpoint and minimum with the humidify setpoint, as the
     * constructor assigns them.
     */
    private boolean mHumidityMaximumEnabled;
    private boolean mHumidityMinimumEnabled;

    private boolean mSupportsHumidify;
    private boolean mSupportsDehumidify;
    private boolean mUsesAcDehumidification;
    /**
     * Changed only by setHumidityValuesChanged and by unparceling; resetting setpoints leaves it
     * untouched.
     */
    private boolean mChangedHumidityValues;

    /**
     * Bounds from the response, used only by the constructor to check starting setpoints; the
     * setpoint setters store values unchecked.
     */
    private int mMinDehumidifySetpoint;
    private int mMaxDehumidifySetpoint;
    private int mMinHumidifySetpoint;
    private int mMaxHumidifySetpoint;

    public ThermostatHumidityControl(GetThermostatSettingsResponse response) {
        mSupportsHumidify = response.getThermostatSettingsItem().getSupportsHumidifierMode();
        mSupportsDehumidify = response.getThermostatSettingsItem().getSupportsDehumidifierMode();
        mUsesAcDehumidification = response.getThermostatSettingsItem().usesAcDehumidifier();
        mHumidityMinimumEnabled = response.getThermostatSettingsItem().isHumidifySetpointEnabled();
        mHumidityMaximumEnabled = response.getThermostatSettingsItem().isDehumidifySetpointEnabled();
        // Overall control is on only when the response enables it and at least one setpoint is
        // enabled. For example, control on with both setpoints disabled gives false.
        mHumidityControlEnabled = response.getThermostatSettingsItem().getHumidityControlEnabled()
            && (mHumidityMaximumEnabled || mHumidityMinimumEnabled);

        // The four bounds are read first because the starting setpoints below are checked against
        // them.
        mMinDehumidifySetpoint = response.getThermostatSettingsItem().getMinDehumidifySetpoint();
        mMaxDehumidifySetpoint = response.getThermostatSettingsItem().getMaxDehumidifySetpoint();
        mMinHumidifySetpoint = response.getThermostatSettingsItem().getMinHumidifySetpoint();
        mMaxHumidifySetpoint = response.getThermostatSettingsItem().getMaxHumidifySetpoint();

        // Ensure the values are valid.
        mInitHumidifySetpoint = ensureValueInBounds(response.getThermostatSettingsItem().getHumidifySetpoint(),
            mMinHumidifySetpoint, mMaxHumidifySetpoint, 20);
        // As with humidify, which falls back to 20, an out-of-range dehumidify setpoint becomes
        // 70. For example, 85 with bounds 40..80 becomes 70.
        mInitDehumidifySetpoint = ensureValueInBounds(response.getThermostatSettingsItem().getDehumidifySetpoint(),
            mMinDehumidifySetpoint, mMaxDehumidifySetpoint, 70);

        // Set non-init parameters from current values.
        mHumidifySetpoint = mInitHumidifySetpoint;
        mDehumidifySetpoint = mInitDehumidifySetpoint;
        // The enabled flags are snapshotted too, so a reset restores the response's humidify and
        // dehumidify toggles.
        mInitHumidifySetpointEnabled = mHumidityMinimumEnabled;
        mInitDehumidifySetpointEnabled = mHumidityMaximumEnabled;

    }

    /**
     * Booleans arrive as ints and only 1 reads as true. The read order mirrors writeToParcel field
     * by field.
     */
    private ThermostatHumidityControl(Parcel in) {
        mInitHumidifySetpoint = in.readInt();
        mInitDehumidifySetpoint = in.readInt();
        mInitHumidifySetpointEnabled = in.readInt() == 1;
        mInitDehumidifySetpointEnabled = in.readInt() == 1;
        mHumidifySetpoint = in.readInt();
        mDehumidifySetpoint = in.readInt();
        mHumidityControlEnabled = in.readInt() == 1;
        mHumidityMaximumEnabled = in.readInt() == 1;
        mHumidityMinimumEnabled = in.readInt() == 1;

        mSupportsHumidify = in.readInt() == 1;
        mSupportsDehumidify = in.readInt() == 1;
        mUsesAcDehumidification = in.readInt() == 1;
        mChangedHumidityValues = in.readInt() == 1;

        mMinDehumidifySetpoint = in.readInt();
        mMaxDehumidifySetpoint = in.readInt();
        mMinHumidifySetpoint = in.readInt();
        mMaxHumidifySetpoint = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // This order defines the Parcel layout: four init values, two working setpoints, seven
        // flags written as 1 or 0, then the four bounds.
        dest.writeInt(mInitHumidifySetpoint);
        dest.writeInt(mInitDehumidifySetpoint);
        dest.writeInt(mInitHumidifySetpointEnabled ? 1 : 0);
        dest.writeInt(mInitDehumidifySetpointEnabled ? 1 : 0);
        dest.writeInt(mHumidifySetpoint);
        dest.writeInt(mDehumidifySetpoint);
        dest.writeInt(mHumidityControlEnabled ? 1 : 0);
        dest.writeInt(mHumidityMaximumEnabled ? 1 : 0);
        dest.writeInt(mHumidityMinimumEnabled ? 1 : 0);
        dest.writeInt(mSupportsHumidify ? 1 : 0);
        dest.writeInt(mSupportsDehumidify ? 1 : 0);
        dest.writeInt(mUsesAcDehumidification ? 1 : 0);
        dest.writeInt(mChangedHumidityValues ? 1 : 0);

        dest.writeInt(mMinDehumidifySetpoint);
        dest.writeInt(mMaxDehumidifySetpoint);
        dest.writeInt(mMinHumidifySetpoint);
        dest.writeInt(mMaxHumidifySetpoint);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Change the set points to their initial values.
     */
    public void resetSetpointsToInitialValues()
    {
        // mHumidityControlEnabled and mChangedHumidityValues keep their current values.
        mHumidifySetpoint = mInitHumidifySetpoint;
        mDehumidifySetpoint = mInitDehumidifySetpoint;

        // humidify and dehumidify enabled values too
        mHumidityMinimumEnabled = mInitHumidifySetpointEnabled;
        mHumidityMaximumEnabled = mInitDehumidifySetpointEnabled;
    }

    /**
     * Android finds this field by name to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public ThermostatHumidityControl createFromParcel(Parcel in) {
            return new ThermostatHumidityControl(in);
        }

        @Override
        public ThermostatHumidityControl[] newArray(int size) {
            return new ThermostatHumidityControl[size];
        }
    };

    /**
     * Both bounds are inclusive. The default is returned as given, without being checked against
     * the bounds. For example, value 75 with bounds 10..60 and default 20 returns 20.
     */
    private int ensureValueInBounds(int value, int lowerBound, int upperBound, int defaultValue)
    {
        if (value < lowerBound || value > upperBound)
        {
            return defaultValue;
        }

        return value;
    }

    public boolean isHumidityControlEnabled()
    {
        return mHumidityControlEnabled;
    }

    /**
     * Overrides the value derived in the constructor without consulting the setpoint flags.
     */
    public void setIsEnabled(final boolean isEnabled)
    {
        mHumidityControlEnabled = isEnabled;
    }

    public int getHumidifySetpoint()
    {
        return mHumidifySetpoint;
    }

    public void setHumidifySetpoint(final int humidifySetpoint)
    {
        mHumidifySetpoint = humidifySetpoint;
    }

    public int getDehumidifySetpoint()
    {
        return mDehumidifySetpoint;
    }

    public void setDehumidifySetpoint(final int dehumidifySetpoint)
    {
        mDehumidifySetpoint = dehumidifySetpoint;
    }

    public boolean supportsHumidificationAndDehumidification()
    {
        return mSupportsHumidify && mSupportsDehumidify;
    }

    public boolean supportsHumidificationOnly()
    {
        return mSupportsHumidify && !mSupportsDehumidify;
    }

    public boolean getHumidifySetpointEnabled()
    {
        // Also true when the device humidifies only and overall control is on. For example,
        // humidify supported, dehumidify not, control on and the flag off gives true.
        return mHumidityMinimumEnabled || (mSupportsHumidify && !mSupportsDehumidify && mHumidityControlEnabled);
    }

    public boolean getDehumidifySetpointEnabled()
    {
        // Mirrors the humidify rule: a dehumidify-only device with control on reports true even
        // when its flag is off.
        return mHumidityMaximumEnabled || (!mSupportsHumidify && mSupportsDehumidify && mHumidityControlEnabled);
    }

    public void setHumidityValuesChanged(final boolean changed)
    {
        mChangedHumidityValues = changed;
    }

    public boolean getHumidityValuesChanged()
    {
        return mChangedHumidityValues;
    }

    public void setHumidifyEnabled(final boolean humidifyEnabled)
    {
        mHumidityMinimumEnabled = humidifyEnabled;
    }

    public void setDehumidifyEnabled(final boolean dehumidifyEnabled)
    {
        mHumidityMaximumEnabled = dehumidifyEnabled;
    }

    public boolean shouldShowDehumidificationNote()
    {
        // True when both modes are supported, or whenever the response reported AC
        // dehumidification.
        return supportsHumidificationAndDehumidification() || mUsesAcDehumidification;
    }

    public int getMinHumidifySetpoint()
    {
        return mMinHumidifySetpoint;
    }

    public int getMaxDehumidifySetpoint()
    {
        return mMaxDehumidifySetpoint;
    }

    public int getMinDehumidifySetpoint()
    {
        return mMinDehumidifySetpoint;
    }

    public int getMaxHumidifySetpoint()
    {
        return mMaxHumidifySetpoint;
    }
}
