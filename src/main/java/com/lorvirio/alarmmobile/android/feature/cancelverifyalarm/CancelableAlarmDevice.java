package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

/**
 * Holds only the device name taken from the alarm data.
 */
public class CancelableAlarmDevice {
    private String mDeviceName;

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }
}
