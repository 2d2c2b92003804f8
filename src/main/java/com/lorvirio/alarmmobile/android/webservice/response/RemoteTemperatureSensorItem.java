/*
 * Holds the state of one remote temperature sensor: its device and paired-device ids, description,
 * pairing and malfunction flags, a converted current temperature, a step value and three more
 * status flags. It extends UberPollItem and reports the device id as the item id. It moves between
 * Android components as a Parcelable, written and read in one fixed field order. equals and
 * hashCode both cover every field declared in this class.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoteTemperatureSensorItem extends UberPollItem implements Parcelable
{
	private int mDeviceId;
	private String mDescription;
	private boolean mPaired;
	private int mPairedDeviceId;
	private boolean mIsInMalfunction;

	private double mCurrentTempConverted;
	private double mStepValue;


	private boolean mTemperatureIsOutsideOfThreshold;

	private boolean mUpdateCommandWasSent;

	private boolean mHasRealValue;

	/**
	 * Leaves every field at its Java default: ints 0, doubles 0.0, flags false and the description
	 * null.
	 */
	public RemoteTemperatureSensorItem()
	{
	}

	public boolean hasRealValue()
	{
		return mHasRealValue;
	}

	/**
	 * Exposes the device id as the item's id, so two items for the same device share an id even
	 * when their other fields differ.
	 */
	@Override
	public int getId()
	{
		return this.getDeviceId();
	}

	public void setHasRealValue(boolean hasRealValue)
	{
		mHasRealValue = hasRealValue;
	}

	public int getDeviceId()
	{
		return mDeviceId;
	}

	public String getDescription()
	{
		return mDescription;
	}

	public boolean isPaired()
	{
		return mPaired;
	}

	public int getPairedDeviceId()
	{
		return mPairedDeviceId;
	}

	public boolean isInMalfunction()
	{
		return mIsInMalfunction;
	}

	public void setDeviceId(int deviceId)
	{
		this.mDeviceId = deviceId;
	}

	public void setDescription(String desc)
	{
		this.mDescription = desc;
	}

	public void setIsPaired(boolean paired)
    {
        this.mPaired = paired;
    }

	public void setPairedDeviceId(int pdid)
	{
		this.mPairedDeviceId = pdid;
	}

	public void setIsInMalfunction(boolean isInMalfunction)
	{
		this.mIsInMalfunction = isInMalfunction;
	}

	/**
	 * Returns the description unchanged, so it is null until setDescription is called.
	 */
	@Override
	public String toString()
	{
		return this.mDescription;
	}

	public double getCurrentTempConverted()
	{
		return mCurrentTempConverted;
	}

	public void setCurrentTempConverted(double currentTempConverted)
	{
		mCurrentTempConverted = currentTempConverted;
	}

	public double getStepValue()
	{
		return mStepValue;
	}

	public void setStepValue(double stepValue)
	{
		mStepValue = stepValue;
	}

	public boolean isTemperatureOutsideOfThreshold()
	{
		return mTemperatureIsOutsideOfThreshold;
	}

	public void setTemperatureIsOutsideOfThreshold(boolean temperatureIsOutsideOfThreshold)
	{
		mTemperatureIsOutsideOfThreshold = temperatureIsOutsideOfThreshold;
	}

	public boolean updateCommandWasSent()
	{
		return mUpdateCommandWasSent;
	}

	public void setUpdateCommandWasSent(boolean updateCommandWasSent)
	{
		mUpdateCommandWasSent = updateCommandWasSent;
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		RemoteTemperatureSensorItem that = (RemoteTemperatureSensorItem) o;

		if (mDeviceId != that.mDeviceId) return false;
		if (mPaired != that.mPaired) return false;
		if (mPairedDeviceId != that.mPairedDeviceId) return false;
		if (mIsInMalfunction != that.mIsInMalfunction) return false;
		// Double.compare, unlike ==, treats NaN as equal to NaN and treats 0.0 and -0.0 as
		// different. This matches the bit-based hashing in hashCode.
		if (Double.compare(that.mCurrentTempConverted, mCurrentTempConverted) != 0) return false;
		if (Double.compare(that.mStepValue, mStepValue) != 0) return false;
		if (mTemperatureIsOutsideOfThreshold != that.mTemperatureIsOutsideOfThreshold) return false;
		if (mUpdateCommandWasSent != that.mUpdateCommandWasSent) return false;
		if (mHasRealValue != that.mHasRealValue) return false;
		return mDescription != null ? mDescription.equals(that.mDescription) : that.mDescription == null;

	}

	@Override
	public int hashCode()
	{
		// Mixes in every field that equals compares, so equal objects always hash alike. A null
		// description adds 0.
		int result;
		long temp;
		result = mDeviceId;
		result = 31 * result + (mDescription != null ? mDescription.hashCode() : 0);
		result = 31 * result + (mPaired ? 1 : 0);
		result = 31 * result + mPairedDeviceId;
		result = 31 * result + (mIsInMalfunction ? 1 : 0);
		// Folds each double into an int by XOR-ing its high and low 32 bits, as Double.hashCode
		// does. For example, 1.0 has bits 0x3FF0000000000000, which give 0x3FF00000.
		temp = Double.doubleToLongBits(mCurrentTempConverted);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(mStepValue);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		result = 31 * result + (mHasRealValue ? 1 : 0);
		result = 31 * result + (mTemperatureIsOutsideOfThreshold ? 1 : 0);
		result = 31 * result + (mUpdateCommandWasSent ? 1 : 0);
		result = 31 * result + (!mHasRealValue ? 0 : 1);
		return result;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeInt(mDeviceId);
		parcel.writeString(mDescription);
		parcel.writeByte((byte) (mPaired ? 1 : 0));
		parcel.writeInt(mPairedDeviceId);
		parcel.writeByte((byte) (mIsInMalfunction ? 1 : 0));
		parcel.writeDouble(mCurrentTempConverted);
		parcel.writeDouble(mStepValue);
		parcel.writeByte((byte) (mTemperatureIsOutsideOfThreshold ? 1 : 0));
		parcel.writeByte((byte) (mUpdateCommandWasSent ? 1 : 0));
		parcel.writeByte((byte) (!mHasRealValue ? 0 : 1));
	}

	/**
	 * Framework entry point, found by the name CREATOR, that rebuilds items through the protected
	 * Parcel constructor.
	 */
	public static final Creator<RemoteTemperatureSensorItem> CREATOR = new Creator<RemoteTemperatureSensorItem>()
	{
		public RemoteTemperatureSensorItem createFromParcel(Parcel in) { return new RemoteTemperatureSensorItem(in); }

		public RemoteTemperatureSensorItem[] newArray(int size) { return new RemoteTemperatureSensorItem[size]; }
	};

	/**
	 * Reads fields in the order writeToParcel wrote them. readString returns null where a null
	 * description was written.
	 */
	protected RemoteTemperatureSensorItem(Parcel in)
	{
		mDeviceId = in.readInt();
		mDescription = in.readString();
		mPaired = in.readByte() != 0;
		mPairedDeviceId = in.readInt();
		mIsInMalfunction = in.readByte() != 0;
		mCurrentTempConverted = in.readDouble();
		mStepValue = in.readDouble();
		mTemperatureIsOutsideOfThreshold = in.readByte() != 0;
		mUpdateCommandWasSent = in.readByte() != 0;
		mHasRealValue = in.readByte() != 0;
	}
}
