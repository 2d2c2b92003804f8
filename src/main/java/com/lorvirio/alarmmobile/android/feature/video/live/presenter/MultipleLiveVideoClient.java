/*
 * Lists the requests the multi-camera screen sends: the camera list, enhancing or unenhancing a
 * camera by device id, and applying a pan-tilt preset by MAC address. Each request takes a tag
 * from the calling view.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

public interface MultipleLiveVideoClient extends AlarmClient {

    void doCameraListRequest(int pCustomerId, String pTag, boolean pIsTokenExpired);

    void doEnhanceCameraRequest(int pCustomerId, int pDeviceId, FloatTriplet pEnhanceModeParams, String pTag);

    void doUnenhanceCameraRequest(int pCustomerId, int pDeviceId, String pTag);

    void doPanTiltPresetRequest(int pCustomerId, String pMacAddress, PanTiltPreset pPreset, String pTag);
}
