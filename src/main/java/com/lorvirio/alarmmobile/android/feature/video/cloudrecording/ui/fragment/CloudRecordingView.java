/*
 * Declares what the cloud recording presenter can ask its screen to do. It can switch the screen
 * between loading, error, no-camera, no-permission and unsupported states, and push
 * CloudRecorderState into the timeline, playback progress and the general view. It also manages
 * the camera list and the remembered camera selections, and moves to fullscreen, the live tab or
 * camera settings. It extends AlarmView bound to CloudRecordingPresenter, and StreamAdapter for
 * the video stream. FullscreenCloudRecordingFragment in this document implements it through
 * CloudRecordingFragment and overrides a few members, some with empty bodies.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter.CloudRecordingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;

import java.util.List;

public interface CloudRecordingView extends AlarmView<CloudRecordingPresenter>, StreamAdapter {

    // Fragment lifecycle activity interactions
    boolean isLandscapeFullscreen();

    void startFullscreenView(PresenterMailboxDelegate mailboxDelegate);

    void startCameraSettingsView();

    void initCloudRecording();

    void detachSurfaceView();

    /** Views states **/
    void showLoadingView();

    void showTimelineLoadingView();

    void showNoCamerasView();

    void showRtspError();

    void showErrorFromBackend(String errorString);

    void showNoStreamPermissionsView();

    void showNotSupportedView();

    void showCameraNotRespondingView(CloudRecorderState state);

    void seekScrubberOutsideOfGap(CloudRecorderState state);

    void setCameraList(List<String> associatedCameras, int currentCameraPosition);

    void setFullscreenButtonVisibility(boolean isFullscreen, boolean isStarted);

    /**
     * The cloud and live camera selections are set through separate methods, so each one is stored
     * on its own.
     */
    void setLastCloudCameraSelected(String alarmId);

    void setLastLiveCameraSelected(String previouslySelectedAlarmId);

    String getLastSelectedCloudCameraMac(String defaultLastViewedCameraMac);

    void updateTimelineEvents(CloudRecorderState state);

    void updatePlaybackProgress(CloudRecorderState state);

    void updatePlaybackSpeedView(PlaybackSpeedEnum playbackSpeed);

    void updateView(CloudRecorderState state);

    void updateTimelineScrubberInitialState(CloudRecorderState state);

    void collapseBottomSheetsIfHidden();

    void setSpeedButtonState(PlaybackSpeedEnum playbackSpeed);

    void minimizeView();

    void goToLiveLandscapeFullscreen();

    void goToLiveTab();

    void disableSettingsButton();
}
