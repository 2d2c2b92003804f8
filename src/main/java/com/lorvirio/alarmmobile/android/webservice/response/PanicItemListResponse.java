/*
 * Response that wraps a list of panic items, either set directly or taken from a dashboard
 * response.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import java.util.ArrayList;

public class PanicItemListResponse extends BaseResponse {

    private ArrayList<PanicItem> mPanicItemList;

    public PanicItemListResponse() {
    }

    /**
     * Stores the list returned by getPanicItems as is, without copying it.
     */
    public PanicItemListResponse(GetDashboardResponse dashboardResponse) {
        setPanicItemList(dashboardResponse.getPanicItems());
    }

    public ArrayList<PanicItem> getPanicItemList() {
        return mPanicItemList;
    }

    public void setPanicItemList(ArrayList<PanicItem> panicItemList) {
        mPanicItemList = panicItemList;
    }
}
