/*
 * Declares what the multi-camera list screen exposes to its MultipleLiveVideoPresenter: the
 * empty-state view, camera list updates, the settings screen and button, and the results of
 * enhance, unenhance and pan-tilt preset requests. Enhance results are reported by device id and
 * preset results by MAC address.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.List;

public interface MultipleLiveVideoView extends AlarmView<MultipleLiveVideoPresenter> {

    void showNoCameraItemsView();

    void updateCameraItemList(List<CameraListItem> pCameraListItems, List<String> mCameraNames, int pSelectedDeviceId, boolean pLimitToOneCamera);

    void startCameraSettingsView();

    String getEventSource();

    void handleEnhanceCameraResponse(int pDeviceId, boolean pSuccess);

    void handleUnenhanceCameraResponse(int pDeviceId, boolean pSuccess);

    void handlePanTiltPresetResponse(String pMacAddress, boolean pEnhanced);

    void liveCameraChanged(CameraListItem pNewCamera, boolean pStartAutomatically);

    void disableSettingsButton();
}
