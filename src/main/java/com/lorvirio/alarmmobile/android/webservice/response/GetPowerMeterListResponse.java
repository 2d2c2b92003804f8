/*
 * A holder whose meters reuse the DeviceItem type of the device list; the class offers no getter
 * for them.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

/**
 * The customer's power meters.
 */
public class GetPowerMeterListResponse extends BaseResponse
{
    /**
     * Set but never read in this class.
     */
    private ArrayList<DeviceItem> mMeterList;

    public void setMeterList(ArrayList<DeviceItem> meterList)
    {
        mMeterList = meterList;
    }
}
