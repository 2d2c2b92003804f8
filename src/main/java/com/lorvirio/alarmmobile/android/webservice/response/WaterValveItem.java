/*
 * Exposes a water valve as ICommonDeviceForAction, using the inherited id and water name.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class WaterValveItem extends WaterItem implements ICommonDeviceForAction{

    @Override
    public int getCommonDeviceId() {
        return getId();
    }

    @Override
    public String getCommonDeviceName() {
        return getWaterName();
    }

}
