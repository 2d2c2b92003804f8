/*
 * Drives a live camera video page by choosing, for the camera bound last, between an RTSP Stream
 * and an MJPEG VideoStreamerClient, and by turning the callbacks from both into view updates. The
 * stream's state is kept in atomic flags, a one-slot frame queue and mLastCameraSelected, which
 * helpers read through getSelectedCamera. Each stream-state view update is posted to the main
 * looper, so those updates and most flag changes land later on the UI thread. RTSP playback begins
 * only once the view reports its RTSP surface was created, while MJPEG starts right after its view
 * is created. Control fading, two-way audio, pan-tilt and enhanced-mode zoom are layered on top of
 * these states.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.presenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.presenter.video.BaseVideoPresenterMvp;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.DirectStreamRequester;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.util.FrameRequester;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.VideoStreamerClient;
import com.lorvirio.alarmmobile.android.util.VideoUtils;
import com.lorvirio.alarmmobile.android.videostreamer.PushToTalkListener;
import com.lorvirio.alarmmobile.android.videostreamer.Stream;
import com.lorvirio.alarmmobile.android.videostreamer.StreamAdapter;
import com.lorvirio.alarmmobile.android.videostreamer.StreamListener;
import com.lorvirio.alarmmobile.android.videostreamer.StreamProxy;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.SetCameraResolutionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public class LiveVideoPresenterImpl extends BaseVideoPresenterMvp<LiveVideoView, LiveVideoClient> implements LiveVideoPresenter, VideoStreamerClient.VideoStreamerListener, PushToTalkListener, StreamAdapter, StreamListener
{
    /**
     * Milliseconds. Once frames are being dropped and the last accepted frame is older than this,
     * the MJPEG stream is stopped.
     */
    private static long MJPEG_TIMEOUT_THRESHOLD = 10000L;
    /**
     * Bound to the looper of the constructing thread, and used for the delayed autostart and
     * control-fade runnables.
     */
    private Handler mHandler = new Handler();
    private Stream mStream;

    private VideoStreamerClient mVideoStreamer;
    private CameraListItem mLastCameraSelected;

    /**
     * Reads mLastCameraSelected when it runs, not when it is posted, so it starts whichever camera
     * is current at that moment.
     */
    private Runnable mStartAutomaticallyRunnable = new Runnable() {
        @Override
        public void run() {
            startVideoStream(mLastCameraSelected);
        }
    };

    /**
     * Fires when the 3000 ms control timer runs out, switching the controls to their faded state.
     */
    private Runnable mCameraControlsVisibilityRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mCameraControlsShouldFade = true;
            updateCameraControlsVisibility();
        }
    };

    /**
     * Capacity one, so at most one decoded frame waits for the consumer. The AtomicReference lets
     * stopMjpegStream swap in an empty queue in one step.
     */
    private final AtomicReference<ArrayBlockingQueue<Bitmap>> mDecodedFrameBuffer = new AtomicReference<ArrayBlockingQueue<Bitmap>>(new ArrayBlockingQueue<Bitmap>(1));
    /**
     * Main-looper handler. Every updateUiStream* method posts through it, so view calls happen on
     * the UI thread even when a stream callback comes from another thread.
     */
    private final Handler mUiThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * These three flags are read from stream callbacks as well as from the UI, which is why they
     * are atomic.
     */
    private AtomicBoolean mIsVideoStreamerStreaming = new AtomicBoolean(false);
    private AtomicBoolean mIsVideoStreamerConnecting = new AtomicBoolean(false);
    private AtomicBoolean mIsViewPaused = new AtomicBoolean(false);
    /**
     * Wall-clock time of the last frame accepted into the buffer. It stays 0 until the first frame
     * is accepted.
     */
    private long mTimeLastFrameConsumed;
    private boolean mCameraControlsShouldFade;
    private boolean mIsVideoZooming;
    private boolean mIsVideoSwiping;
    /**
     * Mirrors what the stream last reported through onSpeakerEnabled, not what was requested.
     */
    private boolean mSpeakerEnabled;
    /**
     * Applied to the stream's speaker each time the two-way audio UI is shown.
     */
    private boolean mShouldPlaySoundByDefault;
    /**
     * True only while a two-way RTSP stream exists and its audio UI is showing.
     * updateCameraControlsVisibility reads it to decide on the speaker view.
     */
    private boolean mHasSpeaker;
    private boolean mIsPttPushed;
    /**
     * Set from the permission result and read when the RTSP stream is built, to decide whether the
     * microphone is used.
     */
    private boolean mHasMicPermission;

    // Enhance
    private FloatTriplet mEnhancedModeParams;
    /**
     * Accent color for the enhance button and enhanced-mode view while the camera is in enhanced
     * mode. Black is used otherwise.
     */
    private int mEnhancedModeAnimColor;

    /**
     * Whether the restart layout shows a loading icon. The view sets it, and onStreamEnd clears
     * it.
     */
    private AtomicBoolean mVideoShouldUseLoadingIcon;

    public LiveVideoPresenterImpl(AlarmApplication alarmApplication, boolean playSpeakerByDefault) {
        super(alarmApplication);
        mShouldPlaySoundByDefault = playSpeakerByDefault;
        mVideoShouldUseLoadingIcon = new AtomicBoolean(false);

        mEnhancedModeParams = new FloatTriplet();
        mEnhancedModeAnimColor = mAlarmApplication.getBrandingManager().getAccentColor();
    }

    @Override
    protected LiveVideoClient createClient()
    {
        return new LiveVideoClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onViewCreated()
    {
        // Clearing the paused flag lets onVideoFrameProduced put frames into the buffer again.
        setViewPaused(false);
    }

    /**
     * Only a two-way RTSP stream has audio pipelines to pause. Marking the view paused makes every
     * incoming MJPEG frame count as dropped, which can trigger the timeout.
     */
    @Override
    public void onPause() {

        if(usingTwoWayAudio()) {
            mStream.pauseAudioPipelines();
        }

        setViewPaused(true);
    }

    @Override
    public void onResume() {

        if(usingTwoWayAudio()) {
            mStream.resumeAudioPipelines();
        }

        // Checked before the paused flag is cleared, so the ended UI is restored only when
        // resuming from a real pause with no active stream.
        if (!isVideoStreamerStreaming() && isViewPaused()) {
            updateUiStreamEndedIfNeeded();
        }
        setViewPaused(false);
    }

    private void updateUiStreamEndedIfNeeded() {
        updateUiStreamEnded();
    }

    private boolean isViewPaused() {
        return mIsViewPaused.get();
    }

    private void setViewPaused(boolean isViewPaused) {
        mIsViewPaused.set(isViewPaused);
    }

    @Override
    public void onStop() {
        updateUiStreamEndedIfNeeded();
    }

    @Override
    public void onDestroy()
    {
        // Stops both stream kinds. Each stop posts an ended-state update, which does nothing to
        // the view once it is detached.
        super.onDestroy();
        resetStream();
    }

    /**
     * Autostarts only when the selected camera has the same MAC address as the one bound last. Any
     * other camera leaves everything unchanged here.
     */
    @Override
    public void onCameraSelected(CameraListItem cameraSelected, boolean autostart) {
        if(getView() == null) {
            return;
        }
        if(!hasStreamingPermission()) {
            getView().showNoStreamingPermissionsText();
        } else if(mLastCameraSelected != null && mLastCameraSelected.getMacAddress().equals(cameraSelected.getMacAddress())) {
            if(autostart) {
                autostartVideoPage();
            }
        }
    }

    /**
     * The bound item becomes the current camera before the preview logic runs, because
     * getPreviewFrame and the overlay both read mLastCameraSelected.
     */
    @Override
    public void onBindViewHolder(CameraListItem item)
    {
        if (item == null || getView() == null) {
            return;
        }

        mLastCameraSelected = item;
        if(!hasStreamingPermission()) {
            getView().showNoStreamingPermissionsText();
        } else {
            onVideoPageDisplay();
            getView().updateCameraNameOverlay(getSelectedCamera().getCameraDescription());
        }
    }

    @Override
    public boolean isSpeakerEnabled() {
        return mSpeakerEnabled;
    }

    /**
     * A tap while the controls are visible hides them at once. In every other case (already faded,
     * or animate false) they are shown and the 3000 ms fade timer restarts, so taps toggle the
     * controls.
     */
    private void updateCameraControls(boolean animate) {
        if (animate && !mCameraControlsShouldFade) {
            mCameraControlsShouldFade = true;
            updateCameraControlsVisibility();
        } else {
            startTimerForCameraControlsVisibility();
        }
    }

    /**
     * Removing the pending runnable before posting keeps only one fade scheduled. Each call pushes
     * the fade a full 3000 ms out.
     */
    private void startTimerForCameraControlsVisibility() {
        mCameraControlsShouldFade = false;
        mHandler.removeCallbacks(mCameraControlsVisibilityRunnable);
        mHandler.postDelayed(mCameraControlsVisibilityRunnable, 3000);
        updateCameraControlsVisibility();
    }

    private void updateCameraControlsVisibility() {

        LiveVideoView view = getView();
        if (view != null) {
            // Swiping hides the controls but not the general overlay. The overlay hides for zoom,
            // push-to-talk or fade only while streaming. A muted speaker icon stays visible even
            // when the controls are hidden: mHasSpeaker true, fading, speaker off gives
            // shouldShowSpeaker true.
            boolean hideControls = mIsVideoSwiping || mIsVideoZooming || mIsPttPushed || mCameraControlsShouldFade;
            boolean hideGeneralOverlayForPush = (mIsVideoZooming || mIsPttPushed || mCameraControlsShouldFade) && isVideoStreamerStreaming();
            boolean shouldShowSpeaker = mHasSpeaker && (!hideControls || !mSpeakerEnabled);
            view.showSpeakerView(shouldShowSpeaker, !mIsVideoSwiping);
            view.showGeneralOverlay(!hideGeneralOverlayForPush);
            // True only for a fade during streaming. Swiping, zooming or push-to-talk alone do not
            // set it.
            boolean shouldHideControlsPastSlideOut = mCameraControlsShouldFade && isVideoStreamerStreaming() && hideControls;
            view.showCameraControlsContainer(shouldHideControlsPastSlideOut, hideControls);
        }
    }

    @Override
    public void onVideoZoom(boolean isZooming) {
        mIsVideoZooming = isZooming;
        updateCameraControlsVisibility();
    }

    @Override
    public boolean isZooming() {
        return mIsVideoZooming;
    }

    @Override
    public void onVideoPageSwipe(boolean isSwiping) {
        mIsVideoSwiping = isSwiping;
        updateCameraControlsVisibility();
    }

    @Override
    public void onVideoPageDisplay()
    {
        getPreviewFrame();
    }

    /**
     * Acts only when the page becomes hidden. It then detaches the surface, shows a still frame
     * unless the camera is marked unable to connect, and drops the controls, keep-screen-on and
     * two-way audio UI.
     */
    @Override
    public void onFragmentVisibilityChanged(boolean isVisibleToUser)
    {
        if(isVisibleToUser) {
            return;
        }

        LiveVideoView view = getView();
        if(view == null || mLastCameraSelected == null) {
            return;
        }

        view.detachSurfaceView();
        if(!mLastCameraSelected.isUnableToConnect()) {
            view.showCameraPreviewImage(mAlarmApplication.getUrlBuilder().
                    getLiveVideoFrameUrl(mAlarmApplication.getSelectedCustomerId(), mLastCameraSelected.getMacAddress()));
        }
        view.hideControlButtons();
        view.clearKeepScreenOn();
        showTwoWayAudioUiIfSupported(false);
    }

    /**
     * Order of precedence: not streamable on the device, then unable to connect, then the idle
     * preview with restart layout. While connecting or streaming nothing is changed. A missing
     * camera also shows the no-permission text.
     */
    public void getPreviewFrame() {
        LiveVideoView view = getView();
        if (view != null) {
            if(hasStreamingPermission() && mLastCameraSelected != null) {
                if(mLastCameraSelected.isUnableToStreamOnDevice()) {
                    view.showStreamNotSupported();
                    view.hideControlButtons();
                } else if(mLastCameraSelected.isUnableToConnect()) {
                    updateUiStreamCantConnect();
                } else if (!isVideoStreamerConnecting() && !isVideoStreamerStreaming()) {
                    view.showCameraPreviewImage(ImageUrl.getLiveVideoFrameUrl(mAlarmApplication,
                            mAlarmApplication.getSelectedCustomerId(),
                            mLastCameraSelected.getMacAddress()));
                    view.showRestartLayout(mVideoShouldUseLoadingIcon.get());
                }
            } else {
                view.showNoStreamingPermissionsText();
            }
        }
    }

    /**
     * retryClicked goes through here too, so every retry is marked as a stream attempt on the
     * view.
     */
    @Override
    public void playVideoButtonClicked() {
        if(getView() != null) {
            getView().hasAttemptedToStream(true);
            startVideoStream(mLastCameraSelected);
        }
    }

    @Override
    public void onLivePlayerSingleTap()
    {
        updateCameraControls(true);
    }

    /**
     * The view is created with the same arguments the RTSP branch of startVideoStream uses,
     * whether or not permission was granted. The result is stored for initAndPlayRtspStream, which
     * reads it when building the stream.
     */
    @Override
    public void microphonePermissionAllowed(boolean allowed) {

        LiveVideoView view = getView();
        if(view != null) {
            view.createVideoView(true, mLastCameraSelected.supportsEnhancedMode());
            mHasMicPermission = allowed;
        }
    }

    /**
     * setSpeakerEnabled does nothing without a two-way RTSP stream, so focus loss mutes only that
     * case.
     */
    @Override
    public void audioFocusChangedAudioFocusLoss() {
        muteSpeakerIfUsingTwoWayAudio();
    }

    /**
     * The MJPEG path reports connected here, on the first consumed frame, instead of in
     * onStateConnected, which is empty.
     */
    @Override
    public void onFirstMjpegFrameConsumed() {
        updateUiStreamConnected();
    }

    @Override
    public void retryClicked()
    {
        playVideoButtonClicked();
    }

    public boolean isVideoStreamerConnecting() {
        return  mIsVideoStreamerConnecting.get();
    }

    public boolean isVideoStreamerStreaming() {
        return mIsVideoStreamerStreaming.get();
    }

    @Override
    public void troubleshootClicked()
    {
        getView().startTroubleshootView(getSelectedCamera().getDeviceId());
    }

    /**
     * Returns the queue current at call time. After stopMjpegStream replaces it, a reference taken
     * earlier no longer receives frames.
     */
    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream() {
        return mDecodedFrameBuffer.get();
    }

    private void autostartVideoPage() {
        mHandler.removeCallbacks(mStartAutomaticallyRunnable);
        // Waits 500 ms when the view has more than two cameras and 0 otherwise. Removing the
        // pending runnable first collapses repeated selections into one start.
        mHandler.postDelayed(mStartAutomaticallyRunnable, (getView().getNumberOfCameras() > 2) ? 500 : 0);
    }

    @Override
    public void cancelHideControls() {
        // Controls then stay as they are until restartHideControlsIfRequired re-arms the timer.
        mHandler.removeCallbacks(mCameraControlsVisibilityRunnable);

    }

    @Override
    public void restartHideControlsIfRequired() {
        updateCameraControls(false);
    }

    // Region Video Streamer

    @Override
    public void setSpeakerEnabled(boolean audioEnabled) {

        // Requests the change from the stream only. mSpeakerEnabled and the speaker icon change
        // only when onSpeakerEnabled is called.
        if(usingTwoWayAudio()) {
            mStream.setSpeakerEnabled(audioEnabled);
        }
    }

    @Override
    public void muteButtonClicked()
    {
        if(usingTwoWayAudio()) {
            // The label names the action about to happen, so "Mute" is logged when the speaker is
            // currently enabled, before the toggle.
            ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", mStream.isSpeakerEnabled() ? "Mute" : "Unmute");
            mStream.setSpeakerEnabled(!mStream.isSpeakerEnabled());
        }
        updateCameraControls(false);
    }

    @Override
    public void pttButtonPushed(boolean pushed) {

        // record starts talking while held and playBack resumes listening on release. The push
        // flag is updated even without a stream, so the controls still hide while the button is
        // held.
        if(mStream != null) {
            if (pushed) {
                ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", "Hold To Talk Pressed");
                mStream.record();
            } else {
                ADCAnalyticsUtilsActions.feature("Two Way Audio", "Video Stream", "Hold To Talk Released");
                mStream.playBack();
            }
        }

        setIsPttPushed(pushed);
    }

    private void setIsPttPushed(boolean isPttPushed) {
        mIsPttPushed = isPttPushed;
        updateCameraControlsVisibility();
    }

    @Override
    public boolean isRestartLayoutUsingLoadingIcon() {
        return mVideoShouldUseLoadingIcon.get();
    }

    @Override
    public void updateRestartLayoutIcon(boolean shouldUseLoadingIcon) {
        mVideoShouldUseLoadingIcon.set(shouldUseLoadingIcon);
    }

    @Override
    public CameraListItem getSelectedCamera() {
        return mLastCameraSelected;
    }

    @Override
    public void fullscreenButtonClicked()
    {
        getView().startFullscreenLiveVideoView(mLastCameraSelected);
    }

    @Override
    public void minimizeButtonClicked() {
        getView().minimizeLiveVideoView();
    }

    @Override
    public void recordNowButtonClicked()
    {
        // Recording is offered only while a stream is active.
        if(isVideoStreamerStreaming()) {
            getView().showRecordNowDialog(mLastCameraSelected);
        }
    }

    @Override
    public void recordNowOkDialogButtonClicked(String deviceId)
    {
        // The toast is shown right after the request is sent, without waiting for a response.
        getClient().doRecordNowRequest(mAlarmApplication.getSelectedCustomerId(), deviceId);
        getView().showVideoRecordingToast();
    }

    @Override
    public void handleLivePlayerTouchEvent(int x, int y)
    {
        // Passes the view coordinates through as the center target. This method does not check
        // isLivePlayerTouchEventRelevant itself.
        getClient().doCenterCameraRequest(mAlarmApplication.getSelectedCustomerId(), mLastCameraSelected.getMacAddress(), x, y);
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant()
    {
        return cameraSupportsPantTiltAndCenter() && isVideoStreamerStreaming();
    }

    private boolean cameraSupportsPantTiltAndCenter() {
        // False when no camera is set. Both pan-tilt and center support are required.
        return mLastCameraSelected != null && mLastCameraSelected.getSupportsPanTilt() && mLastCameraSelected.getSupportsCenterCamera();
    }

    @Override
    public void presetsButtonClicked()
    {
        if(mLastCameraSelected.getSupportsPanTilt() && isVideoStreamerStreaming()) {
            getView().showPresetsDialog(mLastCameraSelected);
        }
    }

    public void showPantiltInstructionDialogIfNeeded() {
        if (getView() != null) {
            LocalCameraSettingsManager localCameraSettingsManager = mAlarmApplication.getLocalCameraSettingsManager();
            // The stored flag is set right after the dialog is shown, so it appears at most once
            // while that flag persists.
            if (!localCameraSettingsManager.hasShownPantiltInstructionDialog()) {
                getView().showPantiltInstructionDialog();
                localCameraSettingsManager.showedPantiltInstructionDialog();
            }
        }
    }

    @Override
    public Surface getSurfaceForVideoStream() {
        // The view's surface that the RTSP stream is built to render into.
        return getView().getRtspSurface();
    }

    @Override
    public void onStateConnecting() {
        // The remaining onState* methods are the MJPEG streamer's state callbacks, each mapped to
        // a posted UI update.
        updateUiStreamConnecting();
    }

    @Override
    public void onStateConnected() {

    }

    @Override
    public void onStateCantConnect() {
        updateUiStreamCantConnect();

    }
    @Override
    public void onStateStreamEnded() {
        updateUiStreamEnded();
    }
    /**
     * Frames go to the buffer first, and the UI takes them from there. A dropped frame only
     * matters once drops have lasted past MJPEG_TIMEOUT_THRESHOLD.
     */
    @Override
    public void onVideoFrameProduced(Bitmap frame) {
        // stream first into the buffer; then to the UI
        AlarmLogger.i("Video: producing frames");
        boolean wasconsumed = false;
        if(!isViewPaused()) {
            // offer does not block. It returns false when the previous frame has not been taken
            // yet, and nothing is offered at all while the view is paused.
            wasconsumed = mDecodedFrameBuffer.get().offer(frame);
        }

        if(!wasconsumed) {
            AlarmLogger.i("Video: dropping frames");
            // discard
            long elapsedTimeFromLastFrame = System.currentTimeMillis() - mTimeLastFrameConsumed;
            // Example: last frame accepted at t=1000 ms and a drop at t=11500 ms gives 10500 >
            // 10000, so a stop is posted. If no frame was ever accepted, the elapsed time is
            // counted from 0.
            if(elapsedTimeFromLastFrame > MJPEG_TIMEOUT_THRESHOLD) {

                // stop the stream on the UI thread
                mUiThreadHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        AlarmLogger.i("Video: timing out as a result of frames not being consumed");
                        // stopMjpegStream checks mVideoStreamer for null, so when several drops
                        // post this runnable the later ones only reset the queue and flags again.
                        stopMjpegStream();
                        updateUiStreamEnded();
                    }
                });
            }
        } else {
            // Only accepted frames refresh the timestamp that the timeout measures against.
            mTimeLastFrameConsumed = System.currentTimeMillis();
        }
    }

    private void startVideoStream(final CameraListItem cameraSelected) {

        if(getView() == null) {
            return;
        }

        if (!hasStreamingPermission()) {
            getView().showNoStreamingPermissionsText();
            return;
        }

        // dont refresh again if camera is already streaming and the camera selected is the same
        if(!cameraSelected.supportsRtspStreaming() && cameraSelected.equalsIgnoreTokenAndEndpoints(mLastCameraSelected) && isVideoStreamerStreaming()) {
            getView().createVideoView(false, cameraSelected.supportsEnhancedMode());
            showControlsForCamera(mLastCameraSelected);
            return;
        }

        // Set before branching, because the helpers below read the camera through
        // mLastCameraSelected and getSelectedCamera.
        mLastCameraSelected = cameraSelected;

        if(cameraSelected.supportsRtspStreaming()) {

            if(VideoUtils.versionSupportsRtspStreaming()) {
                // A two-way audio camera asks for microphone permission first, and
                // microphonePermissionAllowed creates the view afterwards. In both branches
                // playback waits for rtspSurfaceCreated.
                if (getSelectedCamera().supportsTwoWayAudio() && getView().isTwoWayAudioEnabled()) {
                    requestMicPermission();
                } else {
                    getView().createVideoView(true, cameraSelected.supportsEnhancedMode());
                }
            } else if(cameraSelected.supportsMJpegStreaming()) {
                createMjpegViewAndStartMjpegStream();
            } else {
                // Marks the camera so later getPreviewFrame and ended-state updates keep showing
                // the not-supported message.
                cameraSelected.setUnableToStreamOnDevice();
                getView().showStreamNotSupported();
                getView().hideControlButtons();
            }

        } else {
            createMjpegViewAndStartMjpegStream();
        }
    }

    private void resetStream() {
        // Both stops run, and each posts its own ended-state UI update.
        stopMjpegStream();
        stopRtspStream();
    }

    private void createMjpegViewAndStartMjpegStream()
    {
        getView().createVideoView(false, mLastCameraSelected.supportsEnhancedMode());
        startMJpegStream();
    }

    private void startMJpegStream() {

        mVideoStreamer = createVideoStreamer(mAlarmApplication.getSelectedCustomerId(),
                mLastCameraSelected,
                getView().determineResolutionForAutoMode());

        // Registered as a model delegate before starting. stopMjpegStream removes it again.
        mAlarmApplication.addModelDelegate(mVideoStreamer);
        mVideoStreamer.start();
    }

    private VideoStreamerClient createVideoStreamer(int customerId, CameraListItem camera, int determineResolution) {

        VideoStreamerClient streamer;
        // With direct streaming permission, the stream uses the session's video resolutions and
        // the resolution the view picks for auto mode. Otherwise frames are requested by MAC
        // address.
        if(hasDirectStreamingPermissions()) {

            String format = AlarmMobile.getApplicationInstance().getSessionInfoAdapter().getVideoResolutions();
            streamer = new DirectStreamRequester(AlarmMobile.getApplicationInstance(), this, customerId, camera, -1, format, determineResolution);

        } else {

            streamer = new FrameRequester(AlarmMobile.getApplicationInstance(), this, camera.getMacAddress(), customerId);
        }

        return streamer;
    }

    private void playRtspStream()
    {
        // With an expired token the view is told and no stream is created. The resolution request
        // is sent only when VideoUtils builds one, and playback does not wait for it.
        if(VideoUtils.isTokenValid(getSelectedCamera())) {
            SetCameraResolutionRequest request = VideoUtils.getRtspResolutionRequestForCamera(getSelectedCamera(), getView().getViewContext(), mAlarmApplication.getSelectedCustomerId());
            if(request != null) {
                getClient().doCameraResolutionRequest(request);
            }

            initAndPlayRtspStream();
        } else {
            getView().onTokenExpired();
        }
    }

    private void initAndPlayRtspStream() {
        // The microphone is used only when the camera supports two-way audio, permission was
        // granted and the view has two-way audio enabled.
        boolean isPlayingWithMic = getSelectedCamera().supportsTwoWayAudio() && mHasMicPermission && getView().isTwoWayAudioEnabled();

        // Posts the connecting state before the stream is built, so the loading layout appears
        // right away.
        onStateConnecting();

        if (getSelectedCamera().supportsTwoWayAudio()) {
            // Upstream volume stays 0 unless the microphone will be used.
            float volume = 0.0f;
            if (isPlayingWithMic) {
                volume = getView().getUpstreamCameraSpeakerVolume(mAlarmApplication.getSelectedCustomerId(), getSelectedCamera());
            }

            mStream = Stream.createRtspStream(getView().getViewContext(),
                    VideoUtils.getTwoWayAudioRtspStreamProperties(volume, isPlayingWithMic, getSelectedCamera()), this, this);
            // Only the two-way stream gets the push-to-talk listener, which delivers
            // onSpeakerEnabled and onMicrophoneEnabled.
            mStream.setPushToTalkListener(this);
        } else {

            mStream = StreamProxy.createDirectRtspStream(getView().getViewContext(),
                    VideoUtils.getRtspStreamProperties(getSelectedCamera()), this, this);
        }

        mStream.play();
    }

    private void requestMicPermission() {
        getView().requestRecordAudioPermission();
    }

    @Override
    public void rtspSurfaceCreated() {

        AlarmLogger.d("Presenter: rtsp surface created");
        // Starting point of RTSP playback, after the view created its surface.
        playRtspStream();
    }

    @Override
    public void mjpegSurfaceCreated()
    {
        AlarmLogger.d("Presenter: mjpeg surface created");
    }

    @Override
    public void rtspSurfaceDestroyed() {
        AlarmLogger.d("Presenter: rtsp surface destroyed");
        stopRtspStream();
    }

    @Override
    public void mjpegSurfaceDestroyed() {
        AlarmLogger.d("Presenter: mjpeg surface destroyed");
        stopMjpegStream();
    }

    private void stopMjpegStream() {
        if(mVideoStreamer != null) {
            mVideoStreamer.stop();
            mAlarmApplication.removeModelDelegate(mVideoStreamer);
            mVideoStreamer = null;
        }

        // A fresh queue drops any frame still buffered, and frames offered later go to the new
        // queue.
        mDecodedFrameBuffer.set(new ArrayBlockingQueue<Bitmap>(1));

        // Flags are cleared right away here, before the posted ended update also clears them.
        setVideoStreamerStreaming(false);
        setVideoStreamerConnecting(false);
        updateUiStreamEnded();
    }

    private void stopRtspStream() {

        // Unlike stopMjpegStream, the flags are cleared only when the posted ended update runs.
        if(mStream != null) {
            mStream.stop();
            mStream = null;
        }
        updateUiStreamEnded();
    }

    @Override
    public void onStreamStart(Stream stream) {
        updateUiStreamConnected();
    }

    @Override
    public void onStreamStop(Stream stream) {
        // Clears only the streaming flag. The UI changes come from onStreamEnd or onStreamError.
        setVideoStreamerStreaming(false);
    }

    @Override
    public void onStreamError(Stream stream) {
        updateUiStreamCantConnect();
    }

    @Override
    public void onStreamEnd(Stream stream) {
        // Cleared before the ended update reads it, so the restart layout comes back without the
        // loading icon.
        mVideoShouldUseLoadingIcon.set(false);
        updateUiStreamEnded();
    }

    @Override
    public void onStreamStabilityChanged(Stream stream, final boolean stable) {
        // Posted to the UI thread and skipped when no view is attached, because this callback
        // comes from the stream.
        mUiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isViewAttached()) {
                    getView().showSlowConnectionMessage(!stable);
                }
            }
        });
    }

    @Override
    public void onStreamProgress(Stream stream, long pTSUS) {
    }

    @Override
    public void onException(Stream stream, Exception e) {
        AlarmLogger.w(e, "Exception caught when attempting to stop stream decoder");
    }

    private void updateUiStreamConnecting() {
        //send UI to connecting video;
        mUiThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                // The flags change only when the main thread runs this, so until then readers
                // still see the previous state.
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(true);

                if(isViewAttached()) {
                    getView().showRestartLayout(true);
                    getView().hideControlButtons();
                }
            }
        });
    }

    private void updateUiStreamConnected() {
        //send UI to streaming video;
        mUiThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                // Unlike the other updates, the flags change here only when a view is attached.
                // The camera's unable-to-connect mark is cleared so a later end shows the restart
                // layout.
                if(isViewAttached()) {
                    setVideoStreamerStreaming(true);
                    setVideoStreamerConnecting(false);
                    mLastCameraSelected.setUnableToConnect(false);
                    showControlsForCamera(mLastCameraSelected);
                    showTwoWayAudioUiIfSupported(true);
                    showEnhancedModeUiIfSupported();

                    if (cameraSupportsPantTiltAndCenter()) {
                        showPantiltInstructionDialogIfNeeded();
                    }

                    getView().trackStreamStart();
                }
            }
        });
    }

    private void updateUiStreamCantConnect() {
        //send UI to unable to connect;
        mUiThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                // Flags are always cleared. The unable-to-connect mark is set only when a view is
                // attached, and it later makes getPreviewFrame show this screen again and keeps
                // updateUiStreamEnded from covering it.
                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);

                if(isViewAttached()) {
                    mLastCameraSelected.setUnableToConnect(true);
                    getView().showUnableToConnect();
                    getView().hideControlButtons();
                }
            }
        });
    }

    private void updateUiStreamEnded() {

        //send UI to stream ended;
        mUiThreadHandler.post(new Runnable() {

            @Override
            public void run() {

                setVideoStreamerStreaming(false);
                setVideoStreamerConnecting(false);

                if(!isViewAttached()) {
                    return;
                }

                // Precedence: not streamable on the device, then no permission, then the restart
                // layout. A camera marked unable to connect keeps its can't-connect screen.
                if(getSelectedCamera().isUnableToStreamOnDevice()) {
                    getView().showStreamNotSupported();
                    getView().hideControlButtons();
                } else if(!hasStreamingPermission()) {
                    getView().showNoStreamingPermissionsText();
                } else if(!mLastCameraSelected.isUnableToConnect()) {
                    getView().showRestartLayout(mVideoShouldUseLoadingIcon.get());
                    getView().hideControlButtons();
                    getView().clearKeepScreenOn();
                    showTwoWayAudioUiIfSupported(false);
                }
            }
        });
    }

    private void setVideoStreamerStreaming(boolean streaming) {
        mIsVideoStreamerStreaming.set(streaming);
    }

    private void setVideoStreamerConnecting(boolean connecting) {
        mIsVideoStreamerConnecting.set(connecting);
    }

    private void showControlsForCamera(CameraListItem camera) {
        getView().showLiveViewPlayer();
        // Record-now and preset buttons appear only for cameras that support them. The fade timer
        // is then restarted.
        if (camera.getSupportsRecordNow()) {
            getView().showRecordNowButton();
        }
        if (camera.getSupportsPanTilt()) {
            getView().showPresetsButton();
        }
        getView().showFullscreenAndMinimizeButtons();
        getView().setKeepScreenOn();
        updateCameraControls(false);
    }

    private void showTwoWayAudioUiIfSupported(boolean showing) {
        // Computed before the branch, so the speaker view hides whenever this UI is hidden.
        mHasSpeaker = usingTwoWayAudio() && showing;

        if(!showing) {
            getView().showTwoWayAudioUi(false);
            getView().unregisterAudioFocus();

        } else if(usingTwoWayAudio()) {
            // On showing, the speaker follows the default preference and the microphone starts off
            // until push-to-talk. The audio controls appear only if record permission is held.
            mStream.setSpeakerEnabled(mShouldPlaySoundByDefault);
            mStream.setMicrophoneEnabled(false);

            if(getView().hasRecordAudioPermission()) {
                getView().showTwoWayAudioUi(true);
            }
        }
    }

    private void showEnhancedModeUiIfSupported() {

        if (mLastCameraSelected.supportsEnhancedMode()) {
            getView().showEnhanceProgressBar(false, false);
            if (mLastCameraSelected.isIsInEnhancedMode()) {
                getView().showEnhanceButton(true, true, mEnhancedModeAnimColor);

            } else {
                getView().showEnhanceButton(false, false, Color.BLACK);
            }
        }
    }

    private boolean usingTwoWayAudio() {
        // mStream is only set on the RTSP path, so this is false for MJPEG and after
        // stopRtspStream.
        return mStream != null && getSelectedCamera() != null && getSelectedCamera().supportsTwoWayAudio();
    }

    private void muteSpeakerIfUsingTwoWayAudio() {
        setSpeakerEnabled(false);
    }

    @Override
    public void onSpeakerEnabled(boolean speakerEnabled) {
        LiveVideoView view = getView();
        if(view != null) {
            // Audio focus is held only while the speaker is on, which lets a focus loss mute it
            // through audioFocusChangedAudioFocusLoss.
            mSpeakerEnabled = speakerEnabled;
            view.showSpeakerEnabled(speakerEnabled);
            if(speakerEnabled) {
                view.registerAudioFocus(getSelectedCamera());
            } else {
                view.unregisterAudioFocus();
            }
        }
    }

    @Override
    public void onMicrophoneEnabled(boolean micEnabled) {

    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(LiveVideoView view, float focusX, float focusY, float scaleFactor) {

        // Check for enhance mode
        if (mLastCameraSelected.supportsEnhancedMode() && !mLastCameraSelected.isIsInEnhancedMode()) {

            // Hide enhance button if target is too small
            setEnhancedModeParams(focusX, focusY, scaleFactor);
            // zoomPercent = scale²/25 + 1. Example: scale 5 gives 2.0 and scale 2 gives 1.16. The
            // button appears only above the camera's threshold.
            float zoomPercent = (float) (Math.pow(scaleFactor, 2) / Math.pow(5, 2)) + 1;
            view.showEnhanceButton(zoomPercent > mLastCameraSelected.getEnhancedModeZoomThreshold(), false, Color.BLACK);
        }
    }

    private void setEnhancedModeParams(float focusX, float focusY, float scaleFactor) {
        mEnhancedModeParams.setValues(focusX, focusY, scaleFactor);
    }

    @Override
    public FloatTriplet getEnhancedModeParams() {
        return mEnhancedModeParams;
    }

    @Override
    public void handleEnhanceCameraResponse(LiveVideoView view, boolean wasSuccess) {
        // What is shown afterwards follows the camera's own enhanced-mode flag.
        view.showEnhanceProgressBar(false, true);

        if (mLastCameraSelected.isIsInEnhancedMode()) {
            view.showEnhancedModeView(true, mEnhancedModeAnimColor);
        }
    }

    @Override
    public void handleUnenhanceCameraResponse(LiveVideoView view, boolean wasSuccess) {
        view.showEnhanceProgressBar(false, false);
        if (!mLastCameraSelected.isIsInEnhancedMode()) {
            view.showEnhanceButton(false, false, Color.BLACK);
            view.showEnhancedModeView(false, Color.BLACK);
        }
    }

    @Override
    public void enhancedModeSurfaceCreated(LiveVideoView view, boolean isAndroidM)
    {
        // Only a live RTSP stream is redirected. When isAndroidM is true the output surface is
        // swapped, and otherwise the stream is reconfigured with the enhanced-mode surface.
        if(mStream != null && mStream.isStreaming()) {
            if(isAndroidM) {
                mStream.setOutputSurface(view.getEnhancedModeSurface());
            } else {
                mStream.reconfigure(view.getEnhancedModeSurface());
            }
        }
    }

    @Override
    public void handlePanTiltPresetResponse(LiveVideoView view, boolean isInEnhancedMode) {
        // The preset response decides both the button state and its color: accent color when in
        // enhanced mode, black otherwise.
        view.showEnhanceButton(isInEnhancedMode, true, isInEnhancedMode ? mEnhancedModeAnimColor : Color.BLACK);
    }

}
