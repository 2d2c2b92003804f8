/*
 * A plain mutable pair of ints held in the list of GetDeviceListResponse. Both stay 0 until set,
 * and the type code is stored raw with no mapping here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * One device of the customer's device list: its id and device type, used to pick the glyph of
 * the history events that name the device.
 */
public class DeviceItem
{
    private int mDeviceId;
    private int mDeviceType;

    public int getDeviceId()
    {
        return mDeviceId;
    }

    public void setDeviceId(int deviceId)
    {
        mDeviceId = deviceId;
    }

    public int getDeviceType()
    {
        return mDeviceType;
    }

    public void setDeviceType(int deviceType)
    {
        mDeviceType = deviceType;
    }
}
