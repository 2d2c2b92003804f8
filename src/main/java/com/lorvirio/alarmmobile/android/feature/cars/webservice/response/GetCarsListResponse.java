/*
 * Carries the cars list and their issues on top of the BaseResponse fields. It is built either
 * empty, to be filled through its setters, or from a GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.util.ArrayList;

public class GetCarsListResponse extends BaseResponse {
    private ArrayList<CarItem> mCarsList;
    private ArrayList<CarIssueItem> mCarIssueItemList;

    public GetCarsListResponse() {
    }

    /**
     * Copies the token status and car items from the dashboard reply. The issue list is set to a
     * new empty list rather than left null.
     */
    public GetCarsListResponse(GetDashboardResponse dashboardResponse) {
        setTokenStatus(dashboardResponse.getTokenStatus());

        setCarsList(dashboardResponse.getCarItems());
        setCarIssueItemList(new ArrayList<>());
    }

    public ArrayList<CarItem> getCarsList() {
        return mCarsList;
    }

    public void setCarsList(ArrayList<CarItem> mCarsList) {
        this.mCarsList = mCarsList;
    }

    public void setCarIssueItemList(ArrayList<CarIssueItem> carIssueItemList) {
        mCarIssueItemList = carIssueItemList;
    }
}
