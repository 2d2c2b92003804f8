/*
 * Declares what a single live video page exposes to its LiveVideoPresenter: overlays, buttons and
 * dialogs to show or hide, the surfaces that video is drawn into, keep-screen-on and audio focus
 * control, and the microphone permission check and request. The presenter drives the page through
 * these calls and reads values back, such as the camera count and the resolution chosen for auto
 * mode.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.view.Surface;

import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenter;
import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

public interface LiveVideoView extends AlarmView<LiveVideoPresenter> {

    int getNumberOfCameras();

    void updateCameraNameOverlay(String pCameraName);

    void showFullscreenAndMinimizeButtons();

    void showSlowConnectionMessage(boolean pShow);

    void showPresetsButton();

    void showCameraControlsContainer(boolean pShow, boolean pInitialState);

    void startFullscreenLiveVideoView(CameraListItem pCameraListItem);

    void minimizeLiveVideoView();

    void showUnableToConnect();

    void showStreamNotSupported();

    void showSpeakerView(boolean pShow, boolean pEnabled);

    void showRestartLayout(boolean pShow);

    void showGeneralOverlay(boolean pShow);

    void showPresetsDialog(CameraListItem pCameraListItem);

    void hideControlButtons();

    void showPantiltInstructionDialog();

    void showCameraPreviewImage(ImageUrl pPreviewUrl);

    void showRecordNowButton();

    void showRecordNowDialog(CameraListItem pCameraListItem);

    void trackStreamStart();

    void setKeepScreenOn();

    void clearKeepScreenOn();

    /**
     * The caller picks the kind of video view through two flags, one for JPEG frames and one for
     * high definition.
     */
    void createVideoView(boolean pIsJPEG, boolean pIsHighDef);

    void detachSurfaceView();

    void showVideoRecordingToast();

    void showEnhanceButton(boolean pIsFullscreen, boolean pEnhanceModeActive, int pEnhanceState);

    void createEnhancedModeSurface();

    void showEnhanceProgressBar(boolean pShow, boolean pOnImage);

    void showEnhancedModeView(boolean pShow, int pDuration);

    boolean isTwoWayAudioEnabled();

    void showTwoWayAudioUi(boolean pShow);

    void showLiveViewPlayer();

    void showNoStreamingPermissionsText();

    /**
     * Pairs with requestRecordAudioPermission; the presenter interface has a matching
     * microphonePermissionAllowed callback for the result.
     */
    boolean hasRecordAudioPermission();

    void requestRecordAudioPermission();

    void onTokenExpired();

    /**
     * Pairs with the presenter's rtspSurfaceCreated and rtspSurfaceDestroyed callbacks.
     */
    Surface getRtspSurface();

    void hasAttemptedToStream(boolean pCheck);

    void showSpeakerEnabled(boolean pEnabled);

    void startTroubleshootView(int pDeviceId);

    void registerAudioFocus(CameraListItem pCameraListItem);

    void unregisterAudioFocus();

    /**
     * Takes both the number of cameras and the camera itself, so the volume can differ with how
     * many cameras are on screen.
     */
    float getUpstreamCameraSpeakerVolume(int pNumCameras, CameraListItem pCameraListItem);

    int determineResolutionForAutoMode();

    Surface getEnhancedModeSurface();
}
