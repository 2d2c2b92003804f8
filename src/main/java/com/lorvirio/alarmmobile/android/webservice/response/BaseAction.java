/*
 * Common base for device actions, holding the device id, name, action device type, and the
 * malfunction and polling flags. Subclasses call super.serialize() to get the devid and dt
 * attributes and place them inside their own element. They also call super.writeToParcel and the
 * Parcel constructor first, so the base fields sit at the front of the parcel. equals and hashCode
 * cover the id, name, type and malfunction flag.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;

import java.util.Locale;

public abstract class BaseAction implements Parcelable
{
	protected int mDeviceId;
	protected String mDeviceName;
	protected DeviceTypeEnumForActions mDeviceTypeEnum;
	/**
	 * Not written to the parcel and not compared in equals or hashCode.
	 */
	protected boolean mRequiresPolling;
	protected boolean mIsInMalfunction;
	
	public int getDeviceId()
	{
		return mDeviceId;
	}

	public void setDeviceId(int deviceId)
	{
		this.mDeviceId = deviceId;
	}

	public String getDeviceName()
	{
		return mDeviceName;
	}

	public void setDeviceName(String deviceName)
	{
		this.mDeviceName = deviceName;
	}

	public DeviceTypeEnumForActions getDeviceType()
	{
		return mDeviceTypeEnum;
	}

	public void setDeviceType(DeviceTypeEnumForActions deviceTypeEnum)
	{
		this.mDeviceTypeEnum = deviceTypeEnum;
	}

	public boolean isInMalfunction()
	{
		return mIsInMalfunction;
	}

	public void setIsInMalfunction(boolean mIsInMalfunction)
	{
		this.mIsInMalfunction = mIsInMalfunction;
	}

	public boolean requiresPolling()
	{
		return mRequiresPolling;
	}

	public void setRequiresPolling(boolean requiresPolling)
	{
		mRequiresPolling = requiresPolling;
	}

	public abstract boolean isValueSet();

	/**
	 * Serializes the BaseAction object to its string representation
	 */
	public String serialize()
	{
		// Needs a non-null device type; Locale.US keeps the digits ASCII. Example: id 12 with type
		// value 5 gives devid="12" dt="5".
		return String.format(Locale.US, "devid=\"%1$d\" dt=\"%2$d\"", mDeviceId, mDeviceTypeEnum.getValue());
	}
	
	// Parcelable
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		// The order is id, type value, name, then the malfunction byte. The Parcel constructor
		// reads in exactly this order, and subclass fields follow after.
		dest.writeInt(getDeviceId());
		dest.writeInt(getDeviceType().getValue());
		dest.writeString(getDeviceName());
		// The flag travels as one byte, 1 or 0, and is read back as true for any nonzero byte.
		dest.writeByte((byte) (isInMalfunction() ? 1 : 0));
	}

	/**
	 * Constructor required for parcelable
	 */
	public BaseAction()
	{
	}

	public BaseAction(int id, String name, DeviceTypeEnumForActions deviceType)
	{
		setDeviceId(id);
		setDeviceName(name);
		setDeviceType(deviceType);
		setIsInMalfunction(false);
	}

	public BaseAction(Parcel in)
	{
		mDeviceId = in.readInt();
		mDeviceTypeEnum = DeviceTypeEnumForActions.fromInt(in.readInt());
		mDeviceName = in.readString();
		mIsInMalfunction = in.readByte() != 0;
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

		BaseAction that = (BaseAction) o;

		if (mDeviceId != that.mDeviceId)
		{
			return false;
		}
		if (!(mDeviceName != null ? mDeviceName.equals(that.mDeviceName) : that.mDeviceName == null))
		{
			return false;
		}
		if (mDeviceTypeEnum != that.mDeviceTypeEnum)
		{
			return false;
		}
		return mIsInMalfunction == that.mIsInMalfunction;

	}

	@Override
	public int hashCode()
	{
		int result = mDeviceId;
		result = 31 * result + (mDeviceName != null ? mDeviceName.hashCode() : 0);
		// Uses the enum's int value, so the device type must be set before hashing; equals
		// compares the enum by identity.
		result = 31 * result + mDeviceTypeEnum.getValue();
		result = 31 * result + (mIsInMalfunction ? 1 : 0);
		return result;
	}
}
