/*
 * Requests the camera list for the currently selected customer on behalf of the SVR video screen,
 * and marks which request results concern this client.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CameraListRequest;

public class SVRClientImpl extends AlarmClientImpl implements SVRClient
{
    public SVRClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener client)
    {
        super(alarmApplication, requestProcessor, client);
    }

    @Override
    public boolean isUpdateRelevant(final String requestClassName)
    {
        // Only CameraListRequest results count as relevant, matched by canonical class name; any
        // other request class returns false.
        return requestClassName.equals(CameraListRequest.class.getCanonicalName());
    }

    @Override
    public void getCameraList(final boolean showLoading)
    {
        final Bundle requestCodes = new Bundle();
        // The FROM_SVR flag travels with the queued request in its request-code bundle.
        requestCodes.putBoolean("FROM_SVR", true);

        // The customer id is read at call time, so each call uses whichever customer is selected
        // then; showLoading is passed through unchanged.
        final CameraListRequest cameraListRequest =
            new CameraListRequest(mAlarmApplication.getSelectedCustomerId(), showLoading);

        queueBaseModelRequest(cameraListRequest, requestCodes);
    }
}
