/*
 * Sends single-camera requests through the shared AlarmClientImpl queue; each request is built
 * from the caller's arguments and queued without extras.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CenterCameraRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.request.RecordNowRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;

public class LiveVideoClientImpl extends AlarmClientImpl implements LiveVideoClient {

    public LiveVideoClientImpl(AlarmApplication pApplication, IRequestProcessor pRequestProcessor, AlarmClient.AlarmClientListener pListener) {
        super(pApplication, pRequestProcessor, pListener);
    }

    @Override
    public boolean isUpdateRelevant(String pRequestName) {
        // Updates are matched by the request's canonical class name, and only the three classes
        // listed here count. A name that matches none of them, or a null name, gives false.
        return RecordNowRequest.class.getCanonicalName().equals(pRequestName) ||
                CenterCameraRequest.class.getCanonicalName().equals(pRequestName) ||
                PanTiltPresetRequest.class.getCanonicalName().equals(pRequestName);
    }

    @Override
    public void doRecordNowRequest(int pCustomerId, String pMacAddress) {
        RecordNowRequest recordNowRequest = new RecordNowRequest(pCustomerId, pMacAddress);
        // Queued without an extras Bundle, unlike the requests in MultipleLiveVideoClientImpl,
        // which carry the caller's tag.
        queueBaseModelRequest(recordNowRequest);
    }

    @Override
    public void doCenterCameraRequest(int pCustomerId, String pMacAddress, int pXPercent, int pYPercent) {
        CenterCameraRequest centerCameraRequest = new CenterCameraRequest(pCustomerId, pMacAddress, pXPercent, pYPercent);
        queueBaseModelRequest(centerCameraRequest);
    }

    @Override
    public void doCameraResolutionRequest(SetCameraResolutionRequest pCameraResolutionModel) {
        // The caller builds the resolution request, and it is queued as given.
        queueBaseModelRequest(pCameraResolutionModel);
    }
}
