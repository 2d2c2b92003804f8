/*
 * Holds one device's id, name and int type and lets Android pass it between components as a
 * Parcelable, rebuilt by CREATOR through the Parcel constructor.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject;

import android.os.Parcel;
import android.os.Parcelable;

public class PushGeoDevice implements Parcelable
{
    /**
     * Android calls this to rebuild single instances and arrays when reading them back from a
     * Parcel.
     */
    public static final Creator<PushGeoDevice> CREATOR = new Creator<PushGeoDevice>()
    {
        @Override
        public PushGeoDevice createFromParcel(Parcel in)
        {
            return new PushGeoDevice(in);
        }

        @Override
        public PushGeoDevice[] newArray(int size)
        {
            return new PushGeoDevice[size];
        }
    };

    private String mDeviceID;
    private String mDeviceName;
    private int mDeviceType;

    public void setDeviceId(String deviceId)
    {
        mDeviceID = deviceId;
    }

    public String getDeviceId()
    {
        return mDeviceID;
    }

    public void setDeviceName(String deviceName)
    {
        mDeviceName = deviceName;
    }

    public String getDeviceName()
    {
        return mDeviceName;
    }

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public PushGeoDevice()
    {

    }

    /**
     * Reads fields in the same order writeToParcel writes them: id, name, then type. Changing one
     * order without the other mixes up the fields.
     */
    public PushGeoDevice(Parcel in)
    {
        mDeviceID = in.readString();
        mDeviceName = in.readString();
        mDeviceType = in.readInt();
    }

    @Override
    public int describeContents()
    {
        // Zero means no special objects such as file descriptors are in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeString(getDeviceId());
        parcel.writeString(getDeviceName());
        parcel.writeInt(getDeviceType());
    }
}
