package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

/**
 * Holds only the device name taken from the alarm data.
 */
public class CancelableAlarmDevice {
    private String mDeviceName;

    public void setDeviceName(String deviceName) {
        mDeviceName = deviceName;
    }

    /**
     * Compared by name, so the device lists of two parses of the same alarm compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CancelableAlarmDevice that = (CancelableAlarmDevice) o;

        return mDeviceName != null ? mDeviceName.equals(that.mDeviceName) : that.mDeviceName == null;
    }

    @Override
    public int hashCode() {
        return mDeviceName != null ? mDeviceName.hashCode() : 0;
    }
}
