/*
 * A garage door's data: its id from the base class, a name, an integer status and a remote-control
 * flag. It can be written to and rebuilt from an Android Parcel. It also exposes these values
 * through the generic item and common-device interfaces, so adapters and actions can use it
 * without garage-specific getters.
 */
package com.lorvirio.alarmmobile.android.feature.garage.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvirio.alarmmobile.android.util.MultiStateItem;
import com.lorvirio.alarmmobile.android.webservice.response.ICommonDeviceForAction;
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem;

public class GarageDoorItem extends UberPollItem implements Parcelable, MultiStateItem, ICommonDeviceForAction
{
	private String mDeviceName;
	private int mGarageDoorStatus;
	private boolean mSupportsRemoteControl;

	public GarageDoorItem()
	{

	}

	public String getGarageDoorName()
	{
		return this.mDeviceName;
	}

	public int getGarageDoorStatus()
	{
		return this.mGarageDoorStatus;
	}
	public boolean getSupportsRemoteControl()
	{
		return this.mSupportsRemoteControl;
	}

	public void setGarageDoorName(String deviceName)
	{
		this.mDeviceName = deviceName;
	}
	public void setGarageDoorStatus(int deviceStatus)
	{
		this.mGarageDoorStatus = deviceStatus;
	}

	public void setSupportsRemoteControl(boolean value)
	{
		this.mSupportsRemoteControl = value;
	}

	/**
	 * This overloads equals with a GarageDoorItem parameter. It is used only when the argument's
	 * static type is GarageDoorItem; an Object argument uses the inherited equals.
	 */
	public boolean equals(GarageDoorItem other)
	{
		boolean result = true;
		if (other == null)
		{
			result = false;
		}

		else if (this != other)
		{
			if (!(this.getId() == other.getId()
					&& this.getGarageDoorName().equals(other.getGarageDoorName())
					&& this.getGarageDoorStatus() == other.getGarageDoorStatus()
					&& this.getSupportsRemoteControl() == other.getSupportsRemoteControl()))
			{
				result = false;
			}
		}

		return result;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the parcel holds only ints and a string, with no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// Fields are written in a fixed order that the Parcel constructor must read back in the
		// same order, starting with the id from the superclass.
		parcel.writeInt(getId());
		parcel.writeString(mDeviceName);
		parcel.writeInt(mGarageDoorStatus);
		// A Parcel has no boolean write here, so the flag is stored as 1 or 0. The constructor
		// reads any non-zero value as true.
		parcel.writeInt(mSupportsRemoteControl ? 1 : 0);
	}

	/**
	 * Android rebuilds parcelled garage doors through this public CREATOR, which calls the private
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
			= new Parcelable.Creator()
	{
		public GarageDoorItem createFromParcel(Parcel in)
		{
			return new GarageDoorItem(in);
		}

		public GarageDoorItem[] newArray(int size)
		{
			return new GarageDoorItem[size];
		}
	};

	/**
	 * Restores the id, name, status and the remote flag.
	 */
	private GarageDoorItem(Parcel in)
	{
		this.setId(in.readInt());
		this.mDeviceName = in.readString();
		this.mGarageDoorStatus = in.readInt();
		this.mSupportsRemoteControl = (in.readInt() != 0);
	}

	@Override
	public String getItemName()
	{
		return getGarageDoorName();
	}

	@Override
	public int getItemId()
	{
		return getId();
	}

	@Override
	public int getItemStatus()
	{
		return getGarageDoorStatus();
	}

	@Override
	public boolean supportsRemoteControl()
	{
		return getSupportsRemoteControl();
	}

	@Override
	public boolean isInMalfunction()
	{
		// This type never reports a malfunction.
		return false;
	}

	@Override
	public int getCommonDeviceId()
	{
		return this.getId();
	}

	@Override
	public String getCommonDeviceName()
	{
		return this.getGarageDoorName();
	}
}
