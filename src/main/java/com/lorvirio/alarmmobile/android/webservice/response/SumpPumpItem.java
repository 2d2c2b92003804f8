/*
 * Water item subtype that adds a sump pump alert status and the id of an associated water sensor
 * device; both are plain ints that stay 0 until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SumpPumpItem extends WaterItem {
    
    private int mSumpPumpAlertStatus;
    private int mAssociatedWaterSensorDeviceId;
    
    public SumpPumpItem() {
        super();
    }
    
    public int getSumpPumpAlertStatus() {
        return mSumpPumpAlertStatus;
    }

    public int getAssociatedWaterSensorDeviceId() {
        return mAssociatedWaterSensorDeviceId;
    }
    
    public void setSumpPumpAlertStatus(int sumpPumpAlertStatus) {
        mSumpPumpAlertStatus = sumpPumpAlertStatus;
    }

    public void setAssociatedWaterSensorDeviceId(int associatedWaterSensorDeviceId) {
        mAssociatedWaterSensorDeviceId = associatedWaterSensorDeviceId;
    }
}
