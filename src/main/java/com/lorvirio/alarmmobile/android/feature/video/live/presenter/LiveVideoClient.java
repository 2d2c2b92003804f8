/*
 * Lists the requests a single live video page can send: record now, centering the camera on a
 * point given as X and Y percentages, and setting the camera resolution.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;

public interface LiveVideoClient extends AlarmClient {

    void doRecordNowRequest(int pCustomerId, String pMacAddress);

    void doCenterCameraRequest(int pCustomerId, String pMacAddress, int pXPercent, int pYPercent);

    void doCameraResolutionRequest(SetCameraResolutionRequest pCameraResolutionModel);
}
