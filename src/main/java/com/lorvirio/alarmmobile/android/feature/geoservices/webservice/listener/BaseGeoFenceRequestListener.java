/*
 * Turns a completed geofence request into one of two callbacks based on the response's result
 * status; subclasses define what success and authentication failure do.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.request.RequestListener;

public abstract class BaseGeoFenceRequestListener<T extends BaseGeoFenceResponse> implements RequestListener<T> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    public void notifyHttpRequestComplete(T response) {
        // Status 0 is the only success; any other value, negatives included, goes to the
        // authentication failure path.
        if (response.getResultStatus() == 0) {
            notifySuccess(response);
        } else {
            notifyAuthenticationFailure(response);
        }
    }

    /**
     * Transport failures are ignored here unless a subclass overrides this.
     */
    @Override
    public void notifyHttpRequestFailed() {
        // Not implemented
    }

    protected abstract void notifySuccess(T response);

    protected abstract void notifyAuthenticationFailure(T response);

}
