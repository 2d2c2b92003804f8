/*
 * Carries the list of trips on top of the BaseResponse fields. The list is null until setTripList
 * is called, and the getter hands back that same list object.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.response;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetAllTripsResponse extends BaseResponse {
	
    private ArrayList<TripItem> mTripList;

    public ArrayList<TripItem> getTripList() {
        return mTripList;
    }

    public void setTripList(ArrayList<TripItem> mTripList) {
		this.mTripList = mTripList;
	}
}
