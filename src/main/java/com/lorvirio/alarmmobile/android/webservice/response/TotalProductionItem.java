/*
 * Holds one total-production figure as a double; no unit or rounding is applied here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class TotalProductionItem {

    private double mTotalProduction;

    public double getTotalProduction() {
        return mTotalProduction;
    }

    public void setTotalProduction(double totalProduction) {
        this.mTotalProduction = totalProduction;
    }
}
