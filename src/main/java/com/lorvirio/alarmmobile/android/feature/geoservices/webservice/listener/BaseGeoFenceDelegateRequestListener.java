/*
 * Hands the outcome of a geofence web request to the application object instead of handling it
 * here. A caller-supplied Bundle travels with every outcome so the receiver can tell which request
 * it belongs to. The base class chooses between success and authentication failure; this class
 * routes each of those, plus transport failure, to the matching AlarmApplication method.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.BaseGeoFenceRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class BaseGeoFenceDelegateRequestListener<T extends BaseGeoFenceResponse> extends BaseGeoFenceRequestListener<T> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Fields
    //////////////////////////////////////////////////////////////////////////////////////////

    private AlarmApplication mApplication;
    private Bundle mExtraData;

    //////////////////////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////////////////////

    public BaseGeoFenceDelegateRequestListener(BaseGeoFenceRequest<T> request,
                                               AlarmApplication appInstance,
                                               Bundle extraData) {

        mApplication = appInstance;

        mExtraData = extraData;
        // Writes the concrete request's class name into the caller's own Bundle under
        // REQUEST_CLASS. extraData therefore must not be null, and any earlier value under that
        // key is overwritten.
        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
    }

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void notifySuccess(T response) {
        // The same Bundle instance goes with every callback, so it carries REQUEST_CLASS along.
        mApplication.notifyGeoFenceDelegateSuccess(response, mExtraData);
    }

    @Override
    protected void notifyAuthenticationFailure(T response) {
        mApplication.notifyGeoFenceDelegateAuthenticationFailure(response, mExtraData);
    }

    @Override
    public void notifyHttpRequestFailed() {
        // Overrides the base no-op, so transport failures also reach the application with the
        // Bundle.
        mApplication.notifyGeoFenceHttpRequestFailed(mExtraData);
    }
}
