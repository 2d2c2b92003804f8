/*
 * Drives one page of a live-video pager. The RecyclerView holder looks up the player, control
 * buttons, camera-name overlay and two-way-audio widgets in its item view, builds its own
 * LiveVideoPresenterImpl and attaches itself as that presenter's view. Control flows both ways:
 * the hosting fragment, the player and the audio widgets call into this holder, which forwards
 * nearly every event to the presenter, while the presenter calls back through the LiveVideoView
 * methods to change visibility, open dialogs or reach host services through LiveVideoListener.
 * Controls and the name overlay are hidden by slide-up animations whose end listeners set them
 * GONE. Helpers that read resources or the activity cast the listener to a support Fragment, so
 * the host must be one.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.Surface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.businessobject.LocationActionEnum;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CompositeVideoPlayerView;
import com.lorvirio.alarmmobile.android.feature.video.live.view.CompositeVideoPlayerViewImpl;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioView;
import com.lorvirio.alarmmobile.android.view.TwoWayAudioViewImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;

/**
 * Plays three roles at once: the presenter's view, the event listener of the composite player and
 * the event listener of the two-way-audio widget, so callbacks from all of them land here and are
 * routed to either the presenter or the host listener.
 */
public class VideoPageViewHolder extends RecyclerView.ViewHolder implements LiveVideoView,
        CompositeVideoPlayerView.LivePlayerViewEventListener, TwoWayAudioView.TwoWayAudioViewEventListener {

    // Views
    private LiveVideoListener mVideoListener;
    /**
     * Built in initTWA with this holder as its event listener; it receives push-to-talk, mute and
     * speaker UI updates.
     */
    private TwoWayAudioView mTwoWayAudioView;
    /**
     * Cast from the item view in the constructor, which also registers this holder for its
     * surface, touch and scale callbacks.
     */
    private CompositeVideoPlayerView mVideoPlayer;
    private ImageView mCameraPresetsButton;
    private ImageView mCameraRecordNowButton;
    private ImageView mCameraFullscreenButton;
    private ImageView mCameraMinimizeButton;
    /**
     * Its visibility doubles as state: isLivePlayerTouchEventRelevant treats the controls as shown
     * only while this is VISIBLE.
     */
    private LinearLayout mCameraControlsContainer;
    private View mEnhanceToggleButton;
    /**
     * Set once in the constructor; text and visibility change later through
     * updateCameraNameOverlay and updateCameraNameOverlayVisibility.
     */
    private final TextView mCameraNameOverlay;

    // Animations
    private Animation mSlideUpAnimationCameraControls;

    // Animations TODO: Move to a Visual Target Class
    private Animation mSlideUpAnimationCameraName;

    // Presenter
    private LiveVideoPresenter mVideoPresenter;

    // TODO: This is used in a few places to try to determine if another view holder is handling a camera. I think this
    // code should be moved to into the Presenter.
    public boolean isHandlingCamera(CameraListItem camera) {
        // A null camera gives false. Otherwise the match relies on CameraListItem.equals against
        // the presenter's current selection, so it becomes true only after the presenter has
        // recorded a selection.
        return (camera != null && camera.equals(getPresenter().getSelectedCamera()));
    }

    /**
     * Call onBindViewHolder to notify the presenter that the given camera has been bound to this view holder.
     *
     * @param camera The camera belonging to this view holder.
     */
    public void onBindViewHolder(CameraListItem camera) {
        // Only notifies the presenter of the bound camera; selecting it and deciding on autostart
        // happen separately in setCameraItem.
        getPresenter().onBindViewHolder(camera);
    }

    /**
     * Called when a camera has been loaded into a view holder.
     *
     * @param cameraItem      camera to display
     * @param shouldAutoStart is camera eligible for auto start?
     */
    public void setCameraItem(CameraListItem cameraItem, boolean shouldAutoStart) {
        // Autostart is requested only when the caller allows it and the camera is not flagged
        // unable to connect. With shouldAutoStart false the short-circuit skips isUnableToConnect,
        // so the presenter gets false whatever that flag holds.
        getPresenter().onCameraSelected(cameraItem, shouldAutoStart && !cameraItem.isUnableToConnect());
    }

    @Override
    public void showSpeakerView(boolean show, boolean animate) {
        mTwoWayAudioView.showSpeakerView(show, animate);
    }

    @Override
    public void showGeneralOverlay(boolean show) {
        // The host draws the general overlay. The camera name is shown only if the overlay is
        // shown and the host allows the name; passing false hides the name through its slide-up
        // animation.
        mVideoListener.showGeneralOverlay(show);
        updateCameraNameOverlayVisibility(show && mVideoListener.shouldDisplayCameraNameOverlay());
    }

    @Override
    public void showCameraControlsContainer(boolean showAndAnimate, boolean shouldHideControls)
    {
        // The true branch hides rather than shows: a visible container plays the slide-up
        // animation, whose end listener sets it GONE, and a container that is not VISIBLE is left
        // as is. The false branch sets visibility directly, GONE when shouldHideControls is true,
        // otherwise VISIBLE.
        if(showAndAnimate) {
            if(mCameraControlsContainer.getVisibility() == View.VISIBLE) {
                mCameraControlsContainer.startAnimation(mSlideUpAnimationCameraControls);
            }
        } else {
            mCameraControlsContainer.setVisibility(shouldHideControls ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public String getPresenterKey() {
        // No retained presenter for this view
        return null;
    }

    /**
     * Never null once the constructor has finished, because the presenter is built there instead
     * of through createPresenter.
     */
    public LiveVideoPresenter getPresenter() {
        return mVideoPresenter;
    }


    @Override
    public LiveVideoPresenter createPresenter() {
        // The presenter is created directly in the constructor, so this hook returns null.
        return null;
    }

    @Override
    public Locale getViewLocale() {
        // TODO: is this still needed?
        return null;
    }

    // Used by presenter
    @Override
    public Context getViewContext() {
        // The item view's context, used by the presenter and for loading animations.
        return itemView.getContext();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request code used by requestRecordAudioPermission is handled; results for any
        // other code are ignored here.
        if (requestCode == 7000) {
            // isAllowed is true only when RECORD_AUDIO appears among the results as granted, as
            // decided by BaseActivity.didGrantPermission; the outcome is logged and then handed to
            // the presenter.
            boolean isAllowed = BaseActivity.didGrantPermission(permissions, grantResults, "android.permission.RECORD_AUDIO");

            AlarmLogger.d(isAllowed ? "Permission granted" : "Permission not granted");

            getPresenter().microphonePermissionAllowed(isAllowed);
        }
    }

    public void onFragmentVisibilityChanged(boolean visible) {
        getPresenter().onFragmentVisibilityChanged(visible);
    }

    public void detachViewVideo() {
        getPresenter().detachView();
    }

    public void onVideoPageSwipe(boolean isSwiping) {
        getPresenter().onVideoPageSwipe(isSwiping);
    }

    public void onVideoZoom(boolean isZooming) {
        getPresenter().onVideoZoom(isZooming);
    }

    /**
     * Called to restart the hide controls count down, if it's currently showing.
     * This is called when there's an action on the views.
     */
    public void restartHideControlsIfRequired() {
        getPresenter().restartHideControlsIfRequired();
    }

    /**
     * Called to cancel the hide controls task when the view
     * is hidden or displayed.
     */
    public void cancelHideControls() {
        getPresenter().cancelHideControls();
    }

    /**
     * Order: the surface is detached before the presenter stops, and the two-way-audio UI is
     * hidden last.
     */
    public void stopVideoPage() {
        // detach the surface view while we're invisible
        mVideoPlayer.detachSurfaceView();
        getPresenter().onStop();
        showTwoWayAudioUi(false);
    }

    @Override
    public void detachSurfaceView() {
        // The presenter's request to detach the surface runs the full stop sequence, including
        // presenter.onStop and hiding the two-way-audio UI.
        stopVideoPage();
    }

    void handleUnenhanceCameraResponse(boolean isStillInEnhancedMode) {
        // These response handlers are package-private and pass this holder so the presenter can
        // call back into the right page.
        getPresenter().handleUnenhanceCameraResponse(this, isStillInEnhancedMode);
    }

    void handleEnhanceCameraResponse(boolean isInEnhancedMode) {
        getPresenter().handleEnhanceCameraResponse(this, isInEnhancedMode);
    }

    void handlePanTiltPresetResponse(boolean isInEnhancedMode) {
        getPresenter().handlePanTiltPresetResponse(this, isInEnhancedMode);
    }

    /**
     * Called when a dialog determines that the Camera has been set to
     * record a clip.
     *
     * @param macAddress The MAC address for the selected camera.
     */
    public void recordNowOkDialogButtonClicked(final String macAddress) {
        // The MAC address is the one placed in the dialog bundle by showRecordNowDialog under
        // "selected_camera_mac".
        getPresenter().recordNowOkDialogButtonClicked(macAddress);
    }

    /**
     * Called when audio focus has been lost.
     */
    public void audioFocusChangedAudioFocusLoss() {
        getPresenter().audioFocusChangedAudioFocusLoss();
    }

    public void destroyVideo() {
        getPresenter().onDestroy();
    }

    public boolean isZooming() {
        return getPresenter().isZooming();
    }


    /**
     * Notifies the presenter that the video page is being displayed.
     */
    public void displayVideoPage() {
        getPresenter().onVideoPageDisplay();
    }

    /**
     * Enables or disables the speaker on the video stream.
     *
     * @param enabled True to enable the speaker, false to disable it.
     */
    public void setSpeakerEnabled(boolean enabled) {
        getPresenter().setSpeakerEnabled(enabled);
    }

    /**
     * Volume of the speaker in the given camera.
     *
     * @return The volume of the camera speaker.
     */
    @Override
    public float getUpstreamCameraSpeakerVolume(int customerId, CameraListItem camera) {
        // Volume comes from the host listener, not from the presenter.
        return mVideoListener.getSpeakerVolume(customerId, camera);
    }

    @Override
    public void onMjpegSurfaceCreated() {
        getPresenter().mjpegSurfaceCreated();
    }

    @Override
    public void onMjpegSurfaceDestroyed() {
        getPresenter().mjpegSurfaceDestroyed();
    }

    @Override
    public BlockingQueue<Bitmap> getVideoFrameStream() {
        // The frame queue is owned by the presenter; the player consumes MJPEG frames from it.
        return getPresenter().getVideoFrameStream();
    }

    @Override
    public void onRtspSurfaceCreated() {
        getPresenter().rtspSurfaceCreated();
    }

    @Override
    public void onRtspSurfaceDestroyed() {
        getPresenter().rtspSurfaceDestroyed();
    }

    @Override
    public void onFirstMjpegFrameConsumed() {
        getPresenter().onFirstMjpegFrameConsumed();
    }

    public void updateRestartLayoutIcon(boolean toUseLoadingIcon) {
        getPresenter().updateRestartLayoutIcon(toUseLoadingIcon);
    }

    public boolean isRestartLayoutUsingLoadingIcon() {
        return getPresenter().isRestartLayoutUsingLoadingIcon();
    }

    /**
     * Two separate Animation objects are loaded from the same resource so that each one can carry
     * its own end listener and run on its own view.
     */
    private void initSlideUpAnimation() {
        // TODO: Do we really need two different animations? Can we move this to the target for the given view?
        // Load animation for showing and hiding controls (if we only have one)
        mSlideUpAnimationCameraControls = AnimationUtils.loadAnimation(getViewContext(), R.anim.slide_up);
        // The controls container is hidden only by this animation's end callback;
        // showCameraControlsContainer starts it.
        mSlideUpAnimationCameraControls.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Need to set GONE after hiding the controls or else it will intercept touch events
                // when not visible.
                mCameraControlsContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Load animation for hiding camera name
        mSlideUpAnimationCameraName = AnimationUtils.loadAnimation(getViewContext(), R.anim.slide_up);
        // Started by updateCameraNameOverlayVisibility when the overlay is to be hidden while
        // visible.
        mSlideUpAnimationCameraName.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Need to set GONE after hiding the name or else it will intercept touch events
                // when not visible.
                mCameraNameOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    // TODO: Move all of this to TWA class. Let it handle the listeners.
    private void initTWA(View itemView) {
        // Get references to the views used in two way audio
        View pttButton = mVideoListener.hasExternalPushToTalkButton()
                ? null
                : itemView.findViewById(R.id.ptt_button_horizontal);
        View muteButton = itemView.findViewById(R.id.video_twa_mute_button);
        TextView userTalkingText = (TextView) itemView.findViewById(R.id.video_twa_talking_text);

        // Initialize the two way audio UI
        mTwoWayAudioView = new TwoWayAudioViewImpl(this, pttButton, muteButton, userTalkingText, getViewContext());
    }

    private void initEnhancedModeView(View itemView) {
        mEnhanceToggleButton = itemView.findViewById(R.id.enhance_toggle);
        mEnhanceToggleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks count only while the button is enabled; showEnhanceProgressBar disables
                // it while an enhance change is in progress and onEnhanceAnimationEnd enables it
                // again.
                if (v.isEnabled()) {
                    // The host handles the click and gets both this view and its presenter.
                    mVideoListener.enhanceButtonClicked(VideoPageViewHolder.this, getPresenter());
                }
            }
        });
    }

    private void initVideoPresenter() {
        // attachView must come before onViewCreated so the presenter has a view to call back into.
        mVideoPresenter.attachView(this);
        mVideoPresenter.onViewCreated();
    }

    // Set listeners on on-screen buttons
    private void initCameraControls() {

        // Fade effect to buttons
        mVideoListener.setImageFade(mCameraPresetsButton);
        mVideoListener.setImageFade(mCameraRecordNowButton);
        mVideoListener.setImageFade(mCameraFullscreenButton);

        mCameraFullscreenButton.setContentDescription(LocationActionEnum.getString(R.string.fullscreen_live_video));
        mCameraRecordNowButton.setContentDescription(LocationActionEnum.getString(R.string.record_video_clip));
        // The minimize button gets a description but no fade effect.
        mCameraMinimizeButton.setContentDescription(LocationActionEnum.getString(R.string.minimize_live_video));

        mCameraPresetsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().presetsButtonClicked();
            }
        });

        mCameraRecordNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().recordNowButtonClicked();
            }
        });

        mCameraFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().fullscreenButtonClicked();
            }
        });

        mCameraMinimizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().minimizeButtonClicked();
            }
        });
    }

    public VideoPageViewHolder(View itemView, LiveVideoListener videoListener, AlarmApplication application, boolean shouldResumeSoundOnLoad) {
        super(itemView);
        // Must be set before the init calls below, because initCameraControls and initTWA both
        // call into the listener.
        mVideoListener = videoListener;

        // Get references to live video controls
        mCameraPresetsButton = (ImageView) itemView.findViewById(R.id.video_camera_presets_button);
        mCameraRecordNowButton = (ImageView) itemView.findViewById(R.id.video_camera_record_now_button);
        mCameraFullscreenButton = (ImageView) itemView.findViewById(R.id.video_camera_fullscreen_button);
        mCameraMinimizeButton = (ImageView) itemView.findViewById(R.id.video_camera_minimize_button);
        mCameraControlsContainer = (LinearLayout) itemView.findViewById(R.id.camera_controls_container);
        mCameraNameOverlay = (TextView) itemView.findViewById(R.id.feature_camera_name_overlay);
        // Assumes the layout's player view is a CompositeVideoPlayerViewImpl; the cast throws
        // ClassCastException otherwise.
        mVideoPlayer = (CompositeVideoPlayerViewImpl) itemView.findViewById(R.id.video_live_player);
        mVideoPlayer.setLivePlayerViewEventListener(this);
        mVideoPlayer.setVideoBackgroundColor(R.color.black);
        // Each holder gets its own presenter; shouldResumeSoundOnLoad is passed through unchanged.
        mVideoPresenter = new LiveVideoPresenterImpl(application, shouldResumeSoundOnLoad);

        // The presenter is attached and created first, then the controls, two-way audio, enhance
        // button and animations are wired up.
        initVideoPresenter();
        initCameraControls();
        initTWA(itemView);
        initEnhancedModeView(itemView);
        initSlideUpAnimation();
    }

    @Override
    public void showLiveViewPlayer() {
        mVideoPlayer.showLiveVideoPlayer();
    }

    @Override
    public void showFullscreenAndMinimizeButtons() {
        // Both buttons depend on the host allowing an overlaid fullscreen button. Allowed and not
        // fullscreen shows fullscreen and hides minimize; allowed and fullscreen does the reverse;
        // not allowed hides both.
        mCameraFullscreenButton.setVisibility(mVideoListener.showOverlayedFullScreenButton() && !mVideoListener.isFullscreen() ? View.VISIBLE : View.GONE);
        mCameraMinimizeButton.setVisibility(mVideoListener.showOverlayedFullScreenButton() && mVideoListener.isFullscreen() ? View.VISIBLE : View.GONE);
    }

    // TODO: Move to camera name visual target
    @Override
    public void updateCameraNameOverlay(String cameraName) {
        // Text is always updated; whether it shows is the host's decision.
        mCameraNameOverlay.setText(cameraName);

        // TODO: Move this logic to VideoPageFragment?
        updateCameraNameOverlayVisibility(mVideoListener.shouldDisplayCameraNameOverlay());
    }

    // TODO: Move to camera name visual target
    private void updateCameraNameOverlayVisibility(boolean show) {
        // Showing is immediate. Hiding animates only when the overlay is VISIBLE, so a repeated
        // hide does not replay the slide-up on a view that is already gone.
        if (show) {
            mCameraNameOverlay.setVisibility(View.VISIBLE);
        } else {
            if (mCameraNameOverlay.getVisibility() == View.VISIBLE) {
                mCameraNameOverlay.startAnimation(mSlideUpAnimationCameraName);
            }
        }
    }

    @Override
    public void showUnableToConnect() {
        mVideoPlayer.showUnableToConnect(false);
    }

    @Override
    public void showRestartLayout(boolean useLoadingIcon) {
        // Showing the restart layout hides all control buttons, then refreshes the camera name
        // when a camera is selected, so a restart screen without a selection keeps the old text.
        mVideoPlayer.showRestartLayoutWithDarkOverlay(useLoadingIcon);
        hideControlButtons();

        // TODO: Need to discuss how to approach camera name.
        // Should display it on certain screens but not others.
        if (getPresenter().getSelectedCamera() != null) {
            updateCameraNameOverlay(getPresenter().getSelectedCamera().getCameraDescription());
        }
    }

    @Override
    public void showPresetsButton() {
        mCameraPresetsButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showRecordNowButton() {
        mCameraRecordNowButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showStreamNotSupported() {
        mVideoPlayer.showNotSupported(R.string.live_streaming_not_supported);
    }

    @Override
    public void minimizeLiveVideoView() {
        mVideoListener.minimizeFullscreen();
    }

    @Override
    public void hasAttemptedToStream(boolean shouldShowVideoSizePreference) {
        mVideoListener.hasAttemptedToStream(shouldShowVideoSizePreference);
    }

    @Override
    public int determineResolutionForAutoMode() {
        // Default to low res
        int resolution = 1;

        // Auto-high if connected to WiFi and display is large enough
        if (Connectivity.isConnectedWifi(((Fragment) mVideoListener).getActivity())) {
            int orientation = ((Fragment) mVideoListener).getResources().getConfiguration().orientation;

            // Auto-high over HVGA
            int displayHeightPixels = ((Fragment) mVideoListener).getResources().getDisplayMetrics().heightPixels;
            int displayWidthPixels = ((Fragment) mVideoListener).getResources().getDisplayMetrics().widthPixels;

            boolean isDisplayLargeEnough = false;
            // Thresholds swap with orientation. A portrait 1080x1920 screen has height 1920 > 480
            // and width 1080 > 320, giving 2; a 320x480 portrait screen fails both strict
            // comparisons and stays at 1. Any orientation other than portrait or landscape leaves
            // the flag false.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                isDisplayLargeEnough = displayHeightPixels > 480 && displayWidthPixels > 320;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                isDisplayLargeEnough = displayHeightPixels > 320 && displayWidthPixels > 480;
            }

            if (isDisplayLargeEnough) {
                resolution = 2;
            }
        }

        return resolution;
    }

    @Override
    public void showTwoWayAudioUi(boolean show) {
        mTwoWayAudioView.showTwoWayAudioUi(show);
    }

    @Override
    public void createVideoView(boolean isEnhanceModeSupported, boolean isInEnhancedMode) {
        // The second argument is always true here; the other two flags come from the presenter.
        mVideoPlayer.createVideoView(isEnhanceModeSupported, true, isInEnhancedMode);
    }

    @Override
    public Surface getRtspSurface() {
        return mVideoPlayer.getRtspSurface();
    }

    @Override
    public void showSlowConnectionMessage(boolean show) {
        mVideoPlayer.showSlowConnectionMessage(show);
    }

    @Override
    public void showNoStreamingPermissionsText() {
        mVideoPlayer.showNotSupported(R.string.streaming_insufficient_permissions);
    }

    @Override
    public void hideControlButtons() {
        mCameraPresetsButton.setVisibility(View.GONE);
        mCameraFullscreenButton.setVisibility(View.GONE);
        mCameraRecordNowButton.setVisibility(View.GONE);
        mCameraMinimizeButton.setVisibility(View.GONE);
        mCameraControlsContainer.setVisibility(View.GONE);
        // The enhance toggle and the controls container are hidden along with the four buttons.
        mEnhanceToggleButton.setVisibility(View.GONE);
    }

    @Override
    public void showCameraPreviewImage(ImageUrl imageUri) {
        // With no connectivity the call does nothing and the current preview stays.
        if (hasNetworkConnectivity()) {
            mVideoPlayer.clearPreviewImage(mVideoListener.isFullscreen());
            // Loading needs the listener to be a Fragment. The callback hides all controls once
            // loading finishes, whatever the success flag says.
            imageUri.downloadDrawableWith((Fragment) mVideoListener)
                    .placeholder(R.drawable.video_card_default_camera_preview_darken)
                    .crossFade()
                    .darken()
                    .onComplete(new ImageLoader.OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Boolean successful) {
                            hideControlButtons();
                        }
                    })
                    .into(getPreviewImageView());
        }
    }

    public ImageView getPreviewImageView() {
        return mVideoPlayer.getPreviewImageView();
    }

    @Override
    public void startTroubleshootView(int cameraId) {
        mVideoListener.startTroubleshootFragment(cameraId);
    }

    @Override
    public void startFullscreenLiveVideoView(CameraListItem selectedCamera) {
        mVideoListener.startFullscreenFragment(selectedCamera.getMacAddress());
    }

    @Override
    public boolean isLivePlayerTouchEventRelevant() {
        // Touch events count only if the presenter wants them and the camera controls container is
        // currently VISIBLE.
        return getPresenter().isLivePlayerTouchEventRelevant() && areCameraControlsVisible();
    }

    private boolean areCameraControlsVisible() {
        return mCameraControlsContainer.getVisibility() == View.VISIBLE;
    }

    // Callback from CompositeVideoPlayerView touch event
    @Override
    public void onLongPressed(int xPercent, int yPercent) {
        // Vibrates for feedback, then forwards the press position as percentages of the player
        // size.
        mVideoListener.vibrate();
        getPresenter().handleLivePlayerTouchEvent(xPercent, yPercent);
    }

    // Callback from CompositeVideoPlayerView touch event
    @Override
    public void onLivePlayerSingleTap() {
        getPresenter().onLivePlayerSingleTap();
    }

    // Derived from scale callback
    @Override
    public void onScaleChanged(float factor) {
        // Any factor other than exactly 1 counts as zooming: 1.5 or 0.8 report true, 1.0 reports
        // false.
        onVideoZoom(factor != 1);
    }

    @Override
    public void onSynchronizedScaleOrPositionChanged(float dx, float dy, float factor) {
        getPresenter().onSynchronizedScaleOrPositionChanged(this, dx, dy, factor);
    }

    @Override
    public void enhancedModeSurfaceCreated() {
        // Passes whether the device runs Marshmallow or later along with this holder.
        getPresenter().enhancedModeSurfaceCreated(this, VersionUtils.isAtLeastMarshmallow());
    }

    @Override
    public void onEnhanceAnimationEnd() {
        // Counterpart of showEnhanceProgressBar, which disables the button while an enhance change
        // is running.
        mEnhanceToggleButton.setEnabled(true);
    }

    @Override
    public void onRestartButtonClicked() {
        // Analytics
        ADCAnalyticsUtilsActions.feature("Video", "Dashboard", "View Live Video");

        getPresenter().playVideoButtonClicked();
    }

    @Override
    public boolean isTwoWayAudioEnabled() {
        return mVideoListener.isTwoWayAudioEnabled();
    }

    @Override
    public void trackStreamStart() {
        mVideoListener.trackStreamStart();
    }

    @Override
    public Surface getEnhancedModeSurface() {
        return mVideoPlayer.getEnhancedModeSurface();
    }

    @Override
    public void createEnhancedModeSurface() {
        mVideoPlayer.createEnhancedModeSurface();
    }

    @Override
    public void onTokenExpired() {
        mVideoListener.onTokenExpired();
    }

    @Override
    public void showEnhancedModeView(boolean shouldShowEnhancedMode, int iconColor) {
        // The toggle button is always updated; the player's enhanced view is shown only when the
        // flag is true, and a false flag does not hide it here.
        updateEnhanceButton(shouldShowEnhancedMode, iconColor);

        if(shouldShowEnhancedMode) {
            mVideoPlayer.showEnhancedModeView(iconColor);
        }
    }

    private void updateEnhanceButton(boolean isInEnhancedMode, int iconColor) {
            // The icon and label are looked up inside the toggle on each call. The icon is tinted
            // with iconColor, and the label is GONE in enhanced mode and VISIBLE otherwise.
            ImageView enhanceModeIcon = (ImageView) mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);
            View enhancedModeText = mEnhanceToggleButton.findViewById(R.id.enhanced_toggle_text);

            BrandingUtils.setImageViewTint(enhanceModeIcon, iconColor);

            enhancedModeText.setVisibility(isInEnhancedMode ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showRecordNowDialog(CameraListItem selectedCamera) {
        Bundle recordNowData = new Bundle();
        // The MAC address travels in the bundle under "selected_camera_mac" and comes back through
        // recordNowOkDialogButtonClicked.
        recordNowData.putString("selected_camera_mac", selectedCamera.getMacAddress());
        mVideoListener.showDialog(2, recordNowData, null);
    }

    @Override
    public void showPantiltInstructionDialog() {
        mVideoListener.showDialog(4, null, null);
    }

    @Override
    public void registerAudioFocus(CameraListItem selectedCamera) {
        mVideoListener.requestAudioFocus(selectedCamera);
    }

    @Override
    public void showPresetsDialog(CameraListItem selectedCamera) {
        Bundle presetsData = new Bundle();
        presetsData.putString("selected_camera_mac", selectedCamera.getMacAddress());
        presetsData.putBoolean("CAMERA_SUPPORTS_ENHANCED_MODE", selectedCamera.supportsEnhancedMode());
        // Also passes whether the camera supports enhanced mode and the camera's pan-tilt preset
        // list, which the host receives as the third argument.
        mVideoListener.showDialog(3, presetsData, selectedCamera.getPanTiltPresetItems());
    }

    @Override
    public void unregisterAudioFocus() {
        mVideoListener.abandonAudioFocus();
    }

    public boolean hasNetworkConnectivity() {
        return mVideoListener.hasConnectivity();
    }

    @Override
    public void setKeepScreenOn() {
        mVideoListener.keepScreenOn(true);
    }

    @Override
    public void clearKeepScreenOn() {
        mVideoListener.keepScreenOn(false);
    }

    @Override
    public void requestRecordAudioPermission() {
        // Uses request code 7000, the only code onRequestPermissionsResult acts on.
        mVideoListener.requestRecordAudioPermissions(this, 7000, new String[]{"android.permission.RECORD_AUDIO"});
    }

    @Override
    public boolean hasRecordAudioPermission() {
        return mVideoListener.hasRecordAndAudioPermission();
    }

    @Override
    public void showVideoRecordingToast() {
        mVideoListener.showToast(R.string.live_video_recording_toast);
    }

    @Override
    public void showExternalPushToTalkButton(boolean show) {
        mVideoListener.showExternalPushToTalkButton(this, show);
    }

    public void onExternalPushToTalkButtonPushed(boolean isDown, View pushToTalkButton) {
        // Updates the button's look first, then takes the same path as the in-page push-to-talk
        // button.
        mTwoWayAudioView.showPushToTalkButtonPushed(isDown, pushToTalkButton);

        onPushToTalkButtonPushed(isDown);
    }

    @Override
    public void onPushToTalkButtonPushed(boolean isPushed) {
        // Menus are locked while the button is held and unlocked on release, before the presenter
        // is told.
        mVideoListener.lockMenus(isPushed);

        getPresenter().pttButtonPushed(isPushed);
    }

    @Override
    public void onMuteButtonClicked() {
        getPresenter().muteButtonClicked();
    }

    @Override
    public boolean isPushToTalkEnabled() {
        // Push-to-talk is available exactly when the host reports two-way audio enabled.
        return isTwoWayAudioEnabled();
    }

    @Override
    public void showSpeakerEnabled(boolean enabled) {
        mTwoWayAudioView.showSpeakerEnabled(enabled);
    }

    public boolean isSpeakerEnabled() {
        return getPresenter().isSpeakerEnabled();
    }

    @Override
    public int getNumberOfCameras() {
        return mVideoListener.getNumberOfCameras();
    }

    @Override
    public void showEnhanceButton(boolean show, boolean isInEnhancedMode, int iconColor) {
        // Visibility follows show; icon tint and label are refreshed whether or not the button is
        // shown.
        mEnhanceToggleButton.setVisibility(show ? View.VISIBLE : View.GONE);

        updateEnhanceButton(isInEnhancedMode, iconColor);
    }

    @Override
    public void showEnhanceProgressBar(boolean showProgressBar, boolean isEnhanceInProgress) {
        View enhanceModeProgressBar = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_progress_bar);
        View enhanceModeIcon = mEnhanceToggleButton.findViewById(R.id.enhance_toggle_icon);

        // The progress bar and icon swap places with INVISIBLE, so the toggle keeps its size.
        enhanceModeProgressBar.setVisibility(showProgressBar ? View.VISIBLE : View.INVISIBLE);
        enhanceModeIcon.setVisibility(showProgressBar ? View.INVISIBLE : View.VISIBLE);

        // While an enhance change is in progress the button is disabled and gestures on the player
        // are blocked.
        mEnhanceToggleButton.setEnabled(!isEnhanceInProgress);

        mVideoPlayer.blockGesturesOnVideoPlayer(isEnhanceInProgress);
    }

    @Override
    public void onRetryClicked() {
        getPresenter().retryClicked();
    }

    @Override
    public void onTroubleshootClicked() {
        getPresenter().troubleshootClicked();
    }

    /*
     * Callbacks implemented by the hosting fragment.
     */
    public interface LiveVideoListener {
        void keepScreenOn(boolean screenOn);

        void showToast(int resId);

        boolean hasConnectivity();

        void hasAttemptedToStream(boolean hasAttemptedToStream);

        boolean isFullscreen();

        void minimizeFullscreen();

        void setImageFade(ImageView imageView);

        void showGeneralOverlay(boolean displayOverlay);

        void showDialog(int dialogType, Bundle data, ArrayList<PanTiltPreset> panTiltPresets);


        boolean hasExternalPushToTalkButton();

        void lockMenus(boolean isCurrentlyRecording);

        boolean isTwoWayAudioEnabled();

        void requestAudioFocus(CameraListItem selectedCamera);

        void abandonAudioFocus();

        /**
         * The holder and code passed here come from requestRecordAudioPermission.
         */
        void requestRecordAudioPermissions(VideoPageViewHolder videoPageViewHolder, int requestCode, String[] permission);

        boolean hasRecordAndAudioPermission();

        int getNumberOfCameras();

        boolean shouldAutostartWhenSwiping();

        boolean shouldDisplayCameraNameOverlay();

        boolean showOverlayedFullScreenButton();

        float getSpeakerVolume(int customerId, CameraListItem selectedCamera);

        void trackStreamStart();

        void onTokenExpired();

        void vibrate();

        void startTroubleshootFragment(int cameraId);

        void startFullscreenFragment(String macAddress);

        void enhanceButtonClicked(LiveVideoView liveVideoView, LiveVideoPresenter presenter);

        void showExternalPushToTalkButton(VideoPageViewHolder videoPageViewHolder, boolean show);
    }
}
