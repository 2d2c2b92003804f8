/*
 * Carries a trip route as an ArrayList of CarLocationItem points, on top of the BaseResponse
 * fields.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class GetTripRouteResponse extends BaseResponse {
    /**
     * Stays null until setCarLocationList is called. The getter returns this same list object, not
     * a copy.
     */
    private ArrayList<CarLocationItem> mCarLocationList;


    public ArrayList<CarLocationItem> getCarLocationList() {
		return mCarLocationList;
	}

	public void setCarLocationList(ArrayList<CarLocationItem> carLocationList) {
		mCarLocationList = carLocationList;
	}
}
