package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * Response to the GetAllFencesForCustomerRequest, standard response fields and an additional array
 * of GeoFenceItems describing the customer's fences, if there were any.
 *
 */
public class GetAllFencesForCustomerResponse extends BaseResponse {
    /**
     * Null when the response had no "gfl" node.
     */
    private ArrayList<GeoFenceItem> mGeoFencesList;

    public ArrayList<GeoFenceItem> getGeoFencesList() {
        return mGeoFencesList;
    }

    public void setGeoFencesList(ArrayList<GeoFenceItem> geoFences)
    {
        mGeoFencesList = geoFences;
    }
}
