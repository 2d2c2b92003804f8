/*
 * Holds an X and a Y double, each written through its own setter, with a getter for Y.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class DataPoint {

    private double mXValue;
    private double mYValue;

    public double getYValue() {
        return mYValue;
    }

    public void setXValue(double mNewX) {
        this.mXValue = mNewX;
    }

    public void setYValue(double mNewY) {
        this.mYValue = mNewY;
    }
}
