/*
 * Plain holder for a preset that pairs a setpoint value, stored as a double, with an integer
 * setpoint type code; both default to zero.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetpointPresetItem {

    private double mSetpoint;
    private int mSetpointType;


    public int getSetpointType() {
        return mSetpointType;
    }

    public void setSetpointType(int setpointType) {
        this.mSetpointType = setpointType;
    }

    public double getSetpoint() {
        return mSetpoint;
    }

    public void setSetpoint(double setpoint) {
        this.mSetpoint = setpoint;
    }
}
