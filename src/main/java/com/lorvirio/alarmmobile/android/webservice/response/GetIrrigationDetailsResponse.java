/*
 * Carries the list of irrigation controllers, filled through its setter or copied with the token
 * status from a dashboard response, and compares by that list alone.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class GetIrrigationDetailsResponse extends BaseResponse {
    private ArrayList<IrrigationControllerItem> mIrrigationControllerList;

    public GetIrrigationDetailsResponse() {
    }

    public GetIrrigationDetailsResponse(GetDashboardResponse response) {
        super();

        setTokenStatus(response.getTokenStatus());
        setIrrigationControllerList(response.getIrrigationControllerItems());
    }

    public ArrayList<IrrigationControllerItem> getIrrigationControllerList() {
        return mIrrigationControllerList;
    }

    public void setIrrigationControllerList(
            ArrayList<IrrigationControllerItem> irrigationControllerList) {
        this.mIrrigationControllerList = irrigationControllerList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses instanceof, a subclass instance can compare equal when its list
        // matches.
        if (!(o instanceof GetIrrigationDetailsResponse)) return false;

        GetIrrigationDetailsResponse that = (GetIrrigationDetailsResponse) o;

        // True when both lists are null, or when they hold equal elements in the same order.
        return !(mIrrigationControllerList != null ? !mIrrigationControllerList.equals(that.mIrrigationControllerList) : that.mIrrigationControllerList != null);
    }

    @Override
    public int hashCode() {
        return mIrrigationControllerList != null ? mIrrigationControllerList.hashCode() : 0;
    }
}
