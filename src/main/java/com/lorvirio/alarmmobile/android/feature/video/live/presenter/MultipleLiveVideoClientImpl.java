/*
 * Builds each multi-camera request together with an extras Bundle and queues both through
 * AlarmClientImpl. Every request carries the caller's tag under "tag_from_view", along with values
 * kept next to it: the expired-token flag for the camera list, the device id for enhance and
 * unenhance, and the MAC address and preset for pan-tilt. isUpdateRelevant accepts updates for
 * exactly the four request classes this client queues.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.EnhanceCameraRequest;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.request.UnenhanceCameraRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.CameraListRequest;
import com.lorvirio.alarmmobile.android.webservice.request.PanTiltPresetRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

public class MultipleLiveVideoClientImpl extends AlarmClientImpl
        implements MultipleLiveVideoClient {

    /**
     * Package-private, so only code in the presenter package can build this client.
     */
    MultipleLiveVideoClientImpl(AlarmApplication pApplication,
                                IRequestProcessor pRequestProcessor,
                                AlarmClient.AlarmClientListener pListener) {
        super(pApplication, pRequestProcessor, pListener);
    }

    @Override
    public boolean isUpdateRelevant(String requestName) {
        // Matching is by canonical class name; a null or unmatched name gives false.
        return CameraListRequest.class.getCanonicalName().equals(requestName) ||
                EnhanceCameraRequest.class.getCanonicalName().equals(requestName) ||
                UnenhanceCameraRequest.class.getCanonicalName().equals(requestName) ||
                PanTiltPresetRequest.class.getCanonicalName().equals(requestName);
    }

    @Override
    public void doCameraListRequest(int pCustomerId, String pTag, boolean pIsTokenExpired) {
        CameraListRequest cameraListRequest = new CameraListRequest(pCustomerId);
        Bundle extras = new Bundle();
        extras.putString("tag_from_view", pTag);
        // The flag is stored whether it is true or false, so anyone reading these extras always
        // finds the key.
        extras.putBoolean(VideoUtils.EXPIRED_TOKEN, pIsTokenExpired);
        queueBaseModelRequest(cameraListRequest, extras);
    }

    @Override
    public void doEnhanceCameraRequest(int pCustomerId, int pDeviceId, FloatTriplet pEnhanceModeParams, String pTag) {
        Bundle extras = new Bundle();
        extras.putString("tag_from_view", pTag);
        // Enhance and unenhance store the device id under different keys, so the two kinds of
        // extras can be told apart.
        extras.putInt("ENHANCE_DEVICE_ID", pDeviceId);
        EnhanceCameraRequest enhancedCameraRequest = new EnhanceCameraRequest(pCustomerId, pDeviceId, pEnhanceModeParams);

        queueBaseModelRequest(enhancedCameraRequest, extras);
    }

    @Override
    public void doUnenhanceCameraRequest(int pCustomerId, int pDeviceId, String pTag) {
        Bundle extras = new Bundle();
        extras.putString("tag_from_view", pTag);
        extras.putInt("UNENHANCE_DEVICE_ID", pDeviceId);
        UnenhanceCameraRequest unenhancCameraeRequest = new UnenhanceCameraRequest(pCustomerId, pDeviceId);

        queueBaseModelRequest(unenhancCameraeRequest, extras);
    }

    @Override
    public void doPanTiltPresetRequest(int pCustomerId, String pMacAddress, PanTiltPreset pPreset, String pTag) {
        Bundle extras = new Bundle();
        extras.putString("tag_from_view", pTag);
        extras.putString("MAC_ADDRESS", pMacAddress);
        // The preset is placed in the extras as a Parcelable and is also passed into the request
        // itself.
        extras.putParcelable("PANTILT_PRESET", pPreset);
        PanTiltPresetRequest panTiltPresetRequest = new PanTiltPresetRequest(pCustomerId, pMacAddress, pPreset);

        queueBaseModelRequest(panTiltPresetRequest, extras);
    }
}
