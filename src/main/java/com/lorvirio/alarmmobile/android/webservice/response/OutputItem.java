/*
 * Plain holder for two double values, kw and avg, filled through setters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class OutputItem {
    private double mKw;

    private double mAvg;

    public double getKw() {
        return mKw;
    }

    public void setKw(double kw) {
        mKw = kw;
    }

    public void setAvg(double avg) {
        mAvg = avg;
    }
}
