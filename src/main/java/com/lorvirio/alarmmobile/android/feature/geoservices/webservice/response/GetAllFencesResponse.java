package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import java.util.ArrayList;

/**
 * Response to the GetAllFencesRequest, standard response fields and an additional array of GeoFenceItems
 * describing the fences, if there were any.
 *
 */
public class GetAllFencesResponse extends BaseGeoFenceResponse {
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
