/*
 * On success, applies the fetched fence list to the shared GeofenceManager singleton; when the
 * server rejects the credentials, disables geofencing there instead.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.geoservices.service.GeofenceManager;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

public class BaseGetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void notifySuccess(GetAllFencesResponse response) {
        // The response must carry a non-null fence list, since its size is logged before the
        // update.
        AlarmLogger.d("GetAllFences success, size = " + response.getGeoFencesList().size());
        GeofenceManager.getInstance().update(response.getGeoFencesList());
    }

    @Override
    protected void notifyAuthenticationFailure(GetAllFencesResponse response) {
        AlarmLogger.w("GetAllFences authentication failure");
        GeofenceManager.getInstance().disable();
    }

    @Override
    public void notifyHttpRequestFailed() {
        // Calls the base no-op and only logs, so a transport failure leaves the current fences as
        // they were.
        super.notifyHttpRequestFailed();

        AlarmLogger.i("GetAllFences http request failure");
    }
}
