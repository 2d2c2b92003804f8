package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingOptionEnum;
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A partition's arm or disarm action for one security device.
 */
public class ActionPartition extends BaseAction implements Parcelable
{
	private ArmingStateEnum mDeviceArmingState;
	private Set<ArmingOptionEnum> mDeviceArmingOptions;
	private ArmingStateEnum mDesiredDeviceArmingState;
	private int mPartition;
	
	/**
	 * Get the arming state of this device
	 * @return the device's arming state
	 */
	public ArmingStateEnum getDeviceArmingState()
	{
		return mDeviceArmingState;
	}

	/**
	 * Set the arming state of the device
	 * @param armingState the device's arming state enum object
	 */
	public void setDeviceArmingState(ArmingStateEnum armingState)
	{
		this.mDeviceArmingState = armingState;
	}
	
	/**
	 * Set the arming state of the device
	 * @param armingState int representing the arming state
	 */
	public void setDeviceArmingState(int armingState)
	{
		// Converts through ArmingStateEnum.fromInt, so the stored value is whatever fromInt
		// returns for that int.
		this.mDeviceArmingState = ArmingStateEnum.fromInt(armingState);
	}

    /**
     * Gets the arming options available on this partition
     * @return An enumerable of the available arming options
     */
	public Set<ArmingOptionEnum> getDeviceArmingOptions()
    {
        return this.mDeviceArmingOptions;
    }

    /**
     * Set the arming options available on this device
     * @param armingOptions Set of available arming options
     */
    public void setDeviceArmingOptions(Set<ArmingOptionEnum> armingOptions)
    {
        this.mDeviceArmingOptions = armingOptions;
    }

	/**
	 * Gets the desired arming state
	 * @return The desired arming state for the device
	 */
	public ArmingStateEnum getDesiredArmingState()
	{
		return mDesiredDeviceArmingState;
	}

	/**
	 * Sets the desired arming status for the device
	 * @param armingState The arming state of the currently selected degree of arming (desired)
	 */
	public void setDesiredArmingState(ArmingStateEnum armingState)
	{
		this.mDesiredDeviceArmingState = armingState;
	}

	/**
	 * Set the desired arming state for the device
	 * @param armingState int representing the desired arming state
	 */
	public void setDesiredArmingState(int armingState)
	{
		this.mDesiredDeviceArmingState = ArmingStateEnum.fromInt(armingState);
	}
	
	/**
	 * Gets the partition id for the partition in which this device belongs
	 * @return The partition id
	 */
	public int getPartition()
	{
		return mPartition;
	}
	
	/**
	 * Sets the the partition id for the partition in which this device belongs
	 * @param partition The partition id
	 */
	public void setPartition(int partition)
	{
		this.mPartition = partition;
	}
	
	/** 
	 * @return true if the value has been set for the arm or disarm action
	 */
	@Override
	public boolean isValueSet()
	{
		// Only the current arming state is checked; the desired state and options are not.
		return (getDeviceArmingState() != null);
	}

	/**
	 * Serializes the ActionPartition object to its string representation
	 */
	@Override
	public String serialize()
	{
		// Both arming states and the options set must be non-null here, because serialize calls
		// getValue on each state and passes the set on.
		String baseAttributesString = super.serialize();
		String armingOptionsString = ArmingUtils.serializeArmingOptionsToString(mDeviceArmingOptions);
		// The partition is written as p, yet the constructor never sets it, so it stays 0 unless
		// setPartition is called.
		return String.format(Locale.US, "<apdi %1$s as=\"%2$d\" ao=\"%3$s\" dfas=\"%4$d\" p=\"%5$d\"/>",
                baseAttributesString,
				mDeviceArmingState.getValue(),
                armingOptionsString,
                mDesiredDeviceArmingState.getValue(),
                mPartition);
	}

	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);

		// Both states must be non-null, or getValue throws; options go as an int array so the
		// Parcel constructor can rebuild the set.
		dest.writeInt(getDeviceArmingState().getValue());
        dest.writeIntArray(ArmingUtils.serializeArmingOptionsToIntArray(getDeviceArmingOptions()));
		dest.writeInt(getDesiredArmingState().getValue());
		dest.writeInt(getPartition());
	}

	public static final Parcelable.Creator<ActionPartition> CREATOR = new Parcelable.Creator<ActionPartition>()
	{
		@Override
		public ActionPartition createFromParcel(Parcel source)
		{
			return new ActionPartition(source);
		}

		@Override
		public ActionPartition[] newArray(int size)
		{
			return new ActionPartition[size];
		}
	};

	/**
	 * Constructor required for parcelable
	 */
	public ActionPartition()
	{
	}

	/**
	 * Constructor
	 */
	public ActionPartition(int deviceID, String deviceName, ArmingStateEnum deviceArmingState, ArmingStateEnum desiredArmingState, HashSet<ArmingOptionEnum> deviceArmingOptionEnums)
	{
		super(deviceID, deviceName, DeviceTypeEnumForActions.SECURITY);
		setDeviceArmingState(deviceArmingState);
		setDesiredArmingState(desiredArmingState);
        setDeviceArmingOptions(deviceArmingOptionEnums);
	}

	/**
	 * Reads in the exact order writeToParcel writes: state, options array, desired state,
	 * partition.
	 */
	public ActionPartition(Parcel in)
	{
		super(in);
		
		mDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
        mDeviceArmingOptions = ArmingUtils.deserializeArmingOptionsFromIntArray(in.createIntArray());
		mDesiredDeviceArmingState = ArmingStateEnum.fromInt(in.readInt());
		mPartition = in.readInt();
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}
		if (!super.equals(o))
		{
			return false;
		}

		ActionPartition that = (ActionPartition) o;

		if (mDeviceArmingState != that.mDeviceArmingState)
		{
			return false;
		}
        // Throws when this instance's options set is null; compare only fully built actions.
        if (!mDeviceArmingOptions.equals(that.mDeviceArmingOptions))
        {
            return false;
        }
		if (mDesiredDeviceArmingState != that.mDesiredDeviceArmingState)
		{
			return false;
		}
		if (mPartition != that.mPartition)
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		int result = super.hashCode();
		// Needs both states and the options set non-null, matching equals.
		result = 31 * result + mDeviceArmingState.hashCode();
        result = 31 * result + mDeviceArmingOptions.hashCode();
		result = 31 * result + mDesiredDeviceArmingState.hashCode();
		result = 31 * result + mPartition;
		return result;
	}
}
