/*
 * Callback contract for receivers of delegated geofence results. Success and authentication
 * failure carry the parsed response, while transport failure carries only the Bundle of extra
 * data.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;

public interface GeoFenceDelegate {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    public <T extends BaseGeoFenceResponse> void handleSuccess(T response, Bundle extraData);

    public <T extends BaseGeoFenceResponse> void handleAuthenticationFailure(T response, Bundle extraData);

    public void handleHttpRequestFailed(Bundle extraData);

    /**
     * Takes a request class name, such as the one stored under REQUEST_CLASS in the extra data.
     */
    public boolean isGeoFenceUpdateRelevant(String requestClass);
}
