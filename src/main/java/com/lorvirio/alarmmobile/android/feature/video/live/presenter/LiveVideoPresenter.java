/*
 * Declares the presenter for one live video page, which the LiveVideoView calls with button and
 * tap handlers, touch and zoom events, and surface lifecycle callbacks. It also receives audio
 * focus and microphone permission results and the responses to enhance, unenhance and pan-tilt
 * preset requests. In return it hands out the selected camera, the enhanced-mode parameters and a
 * BlockingQueue of Bitmap frames.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.concurrent.BlockingQueue;

public interface LiveVideoPresenter extends AlarmPresenter<LiveVideoView, LiveVideoClient> {

    void updateRestartLayoutIcon(boolean pShowLoadingIcon);

    void restartHideControlsIfRequired();

    void cancelHideControls();

    void onFirstMjpegFrameConsumed();

    void pttButtonPushed(boolean pIsPushed);

    void muteButtonClicked();

    void retryClicked();

    /**
     * The RTSP and MJPEG surfaces each have a created and a destroyed callback; the enhanced-mode
     * surface has only a created one, which also takes the view and whether that surface is
     * showing.
     */
    void rtspSurfaceCreated();

    boolean isSpeakerEnabled();

    void setSpeakerEnabled(boolean pEnabled);

    void troubleshootClicked();

    void enhancedModeSurfaceCreated(LiveVideoView pView, boolean pIsShowing);

    boolean isZooming();

    void audioFocusChangedAudioFocusLoss();

    void mjpegSurfaceDestroyed();

    void rtspSurfaceDestroyed();

    void recordNowButtonClicked();

    void recordNowOkDialogButtonClicked(String pMacAddress);

    /**
     * Being a BlockingQueue, it lets one thread put frames while another takes them, and a taker
     * waits while the queue is empty.
     */
    BlockingQueue<Bitmap> getVideoFrameStream();

    void onVideoZoom(boolean pIsQuickReturnVisible);

    void onVideoPageSwipe(boolean pQuickReturnVisible);

    void onFragmentVisibilityChanged(boolean pIsVisible);

    void onLivePlayerSingleTap();

    void handleLivePlayerTouchEvent(int pPositionX, int pPositionY);

    boolean isLivePlayerTouchEventRelevant();

    void playVideoButtonClicked();

    void onVideoPageDisplay();

    void fullscreenButtonClicked();

    void minimizeButtonClicked();

    void microphonePermissionAllowed(boolean pIsPermissionAllowed);

    void onBindViewHolder(CameraListItem pCameraListItem);

    void onSynchronizedScaleOrPositionChanged(LiveVideoView pView, float pScaleFactor, float pCenterX, float pCenterY);

    CameraListItem getSelectedCamera();

    void onCameraSelected(CameraListItem pCameraListItem, boolean pFromSwipe);

    void handleEnhanceCameraResponse(LiveVideoView pView, boolean pIsEnhanced);

    void handleUnenhanceCameraResponse(LiveVideoView pView, boolean pIsSuccess);

    void handlePanTiltPresetResponse(LiveVideoView pView, boolean pIsEnhanced);

    void presetsButtonClicked();

    FloatTriplet getEnhancedModeParams();

    void mjpegSurfaceCreated();

    boolean isRestartLayoutUsingLoadingIcon();
}
