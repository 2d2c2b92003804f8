/*
 * Declares the presenter for the multi-camera live screen, used by MultipleLiveVideoView
 * implementations such as LiveMultipleCamerasFragment. It holds the camera list and selection
 * state, including the device id, MAC address and last selected position. It handles refresh, the
 * settings menu item, preset dialogs and enhance clicks passed in from a single page's view and
 * presenter, and it reports the flags that control swiping and auto start.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.List;

public interface MultipleLiveVideoPresenter extends AlarmPresenter<MultipleLiveVideoView, MultipleLiveVideoClient> {

    void doRefreshCalled(MultipleLiveVideoView pView);

    List<CameraListItem> getCameraList();

    boolean hasCameraItems();

    boolean isCameraSelectorEnabled();

    void setLimitToOneCamera(boolean pSetTrue);

    boolean hasStreamingPermission();

    boolean shouldRefreshCard();

    boolean shouldSwipe();

    void cameraSelected(MultipleLiveVideoView pView, int pPos);

    boolean isCameraSelectedFromSpinnerPopup();

    void enhanceButtonClicked(LiveVideoView pLiveVideoView, LiveVideoPresenter pLiveVideoPresenter);

    void setOnCameraSelectedFromSwipeOrUpdate(boolean pFromSwipeOrUpdate);

    boolean shouldAutoStartWhenSwiping();

    void onCreateOptionsMenu();

    void settingsMenuItemClicked();

    void trackStreamStart(MultipleLiveVideoView pView);

    void setShouldAutoStartWhenSwiping(boolean pShouldAutoStart);

    void presetDialogSelected(String pMacAddress, boolean pIsRemove, PanTiltPreset pPreset);

    /**
     * LiveMultipleCamerasFragment treats -1 as meaning there is no last selection and skips moving
     * the list.
     */
    int getLastSelectedCameraPosition();

    void setDeviceId(int pDeviceId);

    int getSelectedPosition(List<CameraListItem> pList, int pDeviceId);

    void setMacAddress(String pMacAddress);

    void onTokenExpired();
}
