/*
 * A mutable holder filled through setters. The list reference is stored and returned as is, so the
 * getter hands out the same list object the setter received. The system fields have setters only.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The customer's devices with the panel type, unit description and time zone of the system.
 */
public class GetDeviceListResponse extends BaseResponse
{
    /**
     * Null until setDeviceList runs, so callers must check before iterating.
     */
    private ArrayList<DeviceItem> mDeviceList;
    /**
     * The three system fields below are set but never read in this class.
     */
    private int mPanelType;
    private String mUnitDescription;
    private String mZoneInfoTimeZone;

    public ArrayList<DeviceItem> getDeviceList()
    {
        return mDeviceList;
    }

    public void setDeviceList(ArrayList<DeviceItem> deviceList)
    {
        mDeviceList = deviceList;
    }

    public void setPanelType(int panelType)
    {
        mPanelType = panelType;
    }

    public void setUnitDescription(String unitDescription)
    {
        mUnitDescription = unitDescription;
    }

    public void setZoneInfoTimeZone(String zoneInfoTimeZone)
    {
        mZoneInfoTimeZone = zoneInfoTimeZone;
    }
}
