/*
 * Shows cloud-recorded camera video and its timeline controls, and passes every user action to a
 * presenter that redraws the screen through this view's callbacks. onCreate fills
 * mCloudRecorderState, either from a mailbox in the arguments or as a new state object, and
 * createPresenter hands that object to the presenter. onCreateView inflates the layout and wires
 * the buttons, the tap and gesture listeners and three bottom sheets. The presenter then calls
 * back into methods such as initCloudRecording, updateView and the show*View methods. The
 * bottom-sheet helpers mark a sheet hideable only while it is hidden, and bottomSheetsAreHidden
 * relies on that flag.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.LocalBroadcastManager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.CloudRecorderState;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter.CloudRecordingClient;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter.CloudRecordingPresenter;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.presenter.CloudRecordingPresenterImpl;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view.CCRCalendarLayout;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view.TimelineScrubberControlsView;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.ContinuousRecordingEvent;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.util.PlaybackSpeedEnum;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRRadioButtonLayout;
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PresenterMailboxDelegate;
import com.lorvirio.alarmmobile.android.view.FixedAspectRatioFrameLayout;

import java.util.Date;
import java.util.List;

/**
 * Acts as its own surface listener, presenter view and timeline-control listener. Each callback
 * goes straight to the presenter, so the UI logic sits there and not here.
 */
public class CloudRecordingFragment extends BaseVideoFragmentMvp<CloudRecordingClient, CloudRecordingView, CloudRecordingPresenter>
        implements SynchronousSurfaceView.SurfaceListener, CloudRecordingView, TimelineScrubberControlsView.TimelineScrubberControlsListener
{
    /**
     * These three are protected, so subclasses can reach them. The troubleshoot button gets its
     * click handler only in showCameraNotRespondingView.
     */
    protected Button mTroubleshootButton;
    protected TextView mSVRMessageText;
    private View mSVRPlayerShadow;
    private ImageView mStartButton;
    private ImageView mSVRPreview;
    private ProgressBar mSVRFrameProgressBar;
    private ProgressBar mProgressBar;

    private TimelineScrubberControlsView mCloudRecordingControlsView;
    private View mTimelineScrubberBottomSheet;
    private View mCalendarBottomSheet;
    private View mPlaybackBottomSheet;
    /**
     * Each behavior drives one of the three sheets. The setters below always change the state and
     * the hideable flag together.
     */
    private BottomSheetBehavior mBottomSheetBehaviorTimeScrubber;
    private BottomSheetBehavior mBottomSheetBehaviorCalendar;
    private BottomSheetBehavior mBottomSheetBehaviorPlaybackSpeed;

    private View mRestartStreamButton;
    private View mViewLiveButton;
    private View mEndOfLatestRecordingView;

    private FrameLayout mSvrFrameLayout;
    private SynchronousSurfaceView mVideoView;
    private VideoPlayerContainer mSvrVideoContainer;
    private FixedAspectRatioFrameLayout mFixedAspectRatioLayout;
    protected View mMaximizeMinimizeScreenButton;
    /**
     * Posted with a 3000 ms delay each time the fullscreen button is shown, so the button hides
     * itself unless it is shown again first.
     */
    private Runnable mFullScreenButtonVisibilityTask;
    private VideoDoubleTapListener mOnDoubleTapListener;
    /**
     * Given to the base class through getItemSelectedListener for the camera spinner. It skips a
     * repeated selection of the same position.
     */
    protected FireOnceOnItemSelectedListener mSpinnerCallback;

    private MenuItem mSettingsButton;

    /**
     * Holds the state handed to the presenter in createPresenter. It must be non-null before the
     * presenter is built, which is why onCreate fills it before calling super.
     */
    private CloudRecorderState mCloudRecorderState;

    /**
     * Always gives the new fragment an empty argument Bundle, so onCreate finds arguments but no
     * mailbox item in them and falls back to a fresh CloudRecorderState.
     */
    public static CloudRecordingFragment newInstance()
    {
        CloudRecordingFragment fragment = new CloudRecordingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        // Runs before the fragment is returned, so that createPresenter builds the presenter for
        // the new instance.
        fragment.removePresenterFromCacheIfPresent();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Bundle arguments = getArguments();

        // The arguments carry a mailbox only when the fragment is started through
        // startFullscreenView. In that case the recorder state is taken from the shared
        // PresenterCache under the fullscreen key, and playback carries on where it was.
        if (arguments != null)
        {
            PresenterMailboxDelegate<CloudRecorderState> presenterMailboxDelegate = super.getMailboxDelegate(arguments);

            if (presenterMailboxDelegate != null)
            {
                mCloudRecorderState
                        = presenterMailboxDelegate.takeMailboxItem(PresenterCache.getInstance(), "CCR_FEATURE_SCREEN_TO_CCR_FULLSCREEN");
            }
        }

        // Covers three cases: no arguments, no mailbox, or an empty mailbox slot. Each time a new
        // default state is used, so the presenter never gets null.
        if (mCloudRecorderState == null)
        {
            mCloudRecorderState = new CloudRecorderState();
        }

        // Must be called last
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class result is ignored. Only the inflated cloud_streaming_fragment layout is
        // returned and wired up.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.cloud_streaming_fragment, container, false);

        mSvrVideoContainer = (VideoPlayerContainer) v.findViewById(R.id.svr_video_player_container);
        mFixedAspectRatioLayout = (FixedAspectRatioFrameLayout) v.findViewById(R.id.svr_fixed_aspect_ratio_layout);
        mSvrFrameLayout = (FrameLayout) v.findViewById(R.id.svr_frame);
        mMaximizeMinimizeScreenButton = v.findViewById(R.id.ccr_maximize_minimize_screen_button);

        mStartButton = (ImageView) v.findViewById(R.id.svr_camera_start_glyph);
        mProgressBar = (ProgressBar) v.findViewById(R.id.video_svr_view_progress_bar);

        mCloudRecordingControlsView = (TimelineScrubberControlsView) v.findViewById(R.id.cloud_recording_controls_container);
        CCRCalendarLayout ccrCalendarLayout = (CCRCalendarLayout) v.findViewById(R.id.calendar_layout);
        // The calendar and playback-speed layouts live in their own bottom sheets. They are handed
        // to the controls view here so it can drive them.
        mCloudRecordingControlsView.setCalendarLayout(ccrCalendarLayout);
        SVRRadioButtonLayout svrRadioButtonLayout = (SVRRadioButtonLayout) v.findViewById(R.id.playback_speed_layout);
        mCloudRecordingControlsView.setPlaybackSpeedLayout(svrRadioButtonLayout);

        mSVRFrameProgressBar = (ProgressBar) v.findViewById(R.id.svr_frame_progress_bar);
        mSVRPlayerShadow = v.findViewById(R.id.svr_end_shadow);
        mSVRPreview = (ImageView) v.findViewById(R.id.svr_preview);
        mSVRMessageText = (TextView) v.findViewById(R.id.svr_message_text);
        mTroubleshootButton = (Button) v.findViewById(R.id.svr_troubleshoot);

        mEndOfLatestRecordingView = v.findViewById(R.id.ccr_end_of_latest_recording_view);
        mRestartStreamButton = v.findViewById(R.id.ccr_restart_stream_button);
        mViewLiveButton = v.findViewById(R.id.ccr_view_live_button);

        initButtonListeners();

        // Must come after the layouts are attached: from now on every timeline, calendar and speed
        // event comes back to the listener methods of this fragment.
        mCloudRecordingControlsView.setListener(this);

        mOnDoubleTapListener = new VideoDoubleTapListener(mFixedAspectRatioLayout);
        // On a confirmed single tap, any sheet that is not fully hidden is collapsed first, and
        // then the presenter is told about the tap. This means a tap while sheets are hidden for
        // an error view leaves them hidden.
        mOnDoubleTapListener.setOnSingleTapConfirmedListener(
                new View.OnTouchListener()
                {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent)
                    {
                        if (!bottomSheetsAreHidden())
                        {
                            setBottomSheetStates(BottomSheetBehavior.STATE_COLLAPSED);
                        }

                        getPresenter().videoFrameTouched(CloudRecordingFragment.this);
                        return false;
                    }
                });

        // Set here so taps work before a surface exists. setGestureDetectors sets it again,
        // together with the scale and scroll detectors, once initCloudRecording runs.
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);
        // Hides the button with the fade animation. Built once, so removeCallbacks in
        // setFullscreenButtonVisibility can cancel the same instance.
        mFullScreenButtonVisibilityTask = new Runnable()
        {
            @Override
            public void run()
            {
                setFullscreenButtonVisibility(false, true);
            }
        };

        mSpinnerCallback = new FireOnceOnItemSelectedListener();

        mTimelineScrubberBottomSheet = v.findViewById(R.id.timeline_scrubber_bottom_sheet);
        mBottomSheetBehaviorTimeScrubber = BottomSheetBehavior.from(mTimelineScrubberBottomSheet);
        mCalendarBottomSheet = v.findViewById(R.id.calendar_bottom_sheet);
        mBottomSheetBehaviorCalendar = BottomSheetBehavior.from(mCalendarBottomSheet);
        mPlaybackBottomSheet = v.findViewById(R.id.playback_speed_bottom_sheet);
        mBottomSheetBehaviorPlaybackSpeed = BottomSheetBehavior.from(mPlaybackBottomSheet);
        // All three sheets start collapsed and not hideable, so bottomSheetsAreHidden is false
        // until an empty or error view hides them.
        setBottomSheetStates(BottomSheetBehavior.STATE_COLLAPSED);
        return v;
    }

    private void initButtonListeners()
    {
        mMaximizeMinimizeScreenButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().maximizeMinimizeScreenButtonClicked(CloudRecordingFragment.this);
            }
        });

        // The preview's play glyph goes through the controls view, so its play/pause handling
        // stays in one place. That handling then calls onPlayPauseButtonClicked.
        mStartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCloudRecordingControlsView != null)
                {
                    mCloudRecordingControlsView.playButtonClicked();
                }
            }
        });

        mRestartStreamButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().restartStreamButtonClicked(CloudRecordingFragment.this);
            }
        });

        // This button and the controls view's own go-live callback, onGoLiveButtonClicked, both
        // end in the same presenter call.
        mViewLiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                getPresenter().goLiveButtonClicked(CloudRecordingFragment.this);
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
        // isLandscapeFullscreen always returns false in this class, so the settings glyph is
        // always added here. An override returning true would leave mSettingsButton unset.
        if (!isLandscapeFullscreen())
        {
            mSettingsButton = initializeMenuGlyphButton(
                menu, Menu.FIRST, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        getPresenter().settingsMenuItemClicked(CloudRecordingFragment.this);
                    }
                }
            );

            // Runs only after the menu item exists, so the activity and presenter see the finished
            // menu. The presenter can then disable the item through disableSettingsButton.
            getAlarmActivity().updateForFragmentProperties(this);
            getPresenter().onCreateOptionsMenu(this);
        }
    }

    @Override
    public boolean isLandscapeFullscreen()
    {
        // Is this a landscape fullscreen fragment?
        return false;
    }

    @Override
    public void goToLiveLandscapeFullscreen()
    {
    }

    /**
     * Camera choices are stored on the activity, keyed by the selected customer id, so each
     * customer keeps its own last live and cloud camera.
     */
    @Override
    public void setLastLiveCameraSelected(String macFromData)
    {
        getAlarmActivity().setSelectedLiveCameraMac(getSelectedCustomerId(), macFromData);
    }

    @Override
    public String getLastSelectedCloudCameraMac(String macFromData)
    {
        return getAlarmActivity().getSelectedCloudCameraMac(getSelectedCustomerId(), macFromData);

    }

    @Override
    public void setLastCloudCameraSelected(String device)
    {
        getAlarmActivity().setSelectedCloudCameraMac(getSelectedCustomerId(), device);
    }

    /**
     * Returns without doing anything if the view, context or handler is gone, so calls arriving
     * after teardown are ignored. There are three modes. Visible shows the button and restarts the
     * 3-second auto-hide. Hidden without animate cancels that timer and hides the button at once.
     * Hidden with animate fades the button out over 300 ms.
     */
    @Override
    public void setFullscreenButtonVisibility(final boolean visible, boolean animate)
    {
        Context context = getContext();
        if (mMaximizeMinimizeScreenButton == null || context == null || mUiThreadHandler == null)
        {
            return;
        }

        if (visible)
        {
            // Removes any pending hide first, so that showing the button twice within 3 seconds
            // still gives a full 3000 ms from the last show.
            mUiThreadHandler.removeCallbacks(mFullScreenButtonVisibilityTask);
            mUiThreadHandler.postDelayed(mFullScreenButtonVisibilityTask, 3000);
            mMaximizeMinimizeScreenButton.setVisibility(View.VISIBLE);
        }
        else if (!animate)
        {
            mUiThreadHandler.removeCallbacks(mFullScreenButtonVisibilityTask);
            mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
        }
        else
        {
            Animation buttonFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
            buttonFadeOutAnimation.setDuration(300);
            buttonFadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                // GONE is set only when the fade ends, and the animation is cleared so the next
                // show starts from full opacity. A show during the fade sets VISIBLE, but this
                // listener still hides the button when the fade ends.
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    mMaximizeMinimizeScreenButton.setVisibility(View.GONE);
                    mMaximizeMinimizeScreenButton.clearAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }
            });

            mMaximizeMinimizeScreenButton.startAnimation(buttonFadeOutAnimation);
        }
    }

    @Override
    public void minimizeView()
    {
    }

    @Override
    public void startCameraSettingsView()
    {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void disableSettingsButton()
    {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The presenter is told after the base onStart has run, so it works with a started
        // fragment.
        getPresenter().onStartCalled(this);
    }

    @Override
    public AdapterView.OnItemSelectedListener getItemSelectedListener()
    {
        return mSpinnerCallback;
    }

    private void resetScaleAndPosition()
    {
        mFixedAspectRatioLayout.resetScaleAndPosition();
    }

    public static String getTitle()
    {
        return AlarmMobile.getApplicationInstance().getString(R.string.cloud_recording);
    }

    @Override
    public CloudRecordingPresenter createPresenter()
    {
         return new CloudRecordingPresenterImpl(getApplicationInstance(), mUiThreadHandler, mCloudRecorderState);
    }

    @Override
    public void onPlayPauseButtonClicked()
    {
        getPresenter().playButtonClicked(this);
    }

    @Override
    public void onTabClicked()
    {
        // Toggles the sheet. EXPANDED becomes COLLAPSED, and any other state becomes EXPANDED,
        // including HIDDEN and the dragging states. Expanding also clears the hideable flag.
        setTimeScrubberBottomSheetState(
                mBottomSheetBehaviorTimeScrubber.getState() == BottomSheetBehavior.STATE_EXPANDED
                        ? BottomSheetBehavior.STATE_COLLAPSED
                        : BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onCalendarButtonClicked()
    {
        setCalendarBottomSheetState(
                mBottomSheetBehaviorCalendar.getState() == BottomSheetBehavior.STATE_EXPANDED
                        ? BottomSheetBehavior.STATE_COLLAPSED
                        : BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onPlaybackSpeedButtonClicked()
    {
        setPlaybackSpeedBottomSheetState(
                mBottomSheetBehaviorPlaybackSpeed.getState() == BottomSheetBehavior.STATE_EXPANDED
                        ? BottomSheetBehavior.STATE_COLLAPSED
                        : BottomSheetBehavior.STATE_EXPANDED);
        // The sheet is toggled before the presenter hears of the click, so the presenter sees the
        // new sheet state.
        getPresenter().playbackSpeedButtonClicked(this);
    }

    /**
     * Sets all three sheets to the same state. Passing HIDDEN makes all three hideable, and any
     * other state makes none of them hideable, so after this call bottomSheetsAreHidden matches
     * the state passed.
     */
    private void setBottomSheetStates(int bottomSheetBehaviorState)
    {
        setTimeScrubberBottomSheetState(bottomSheetBehaviorState);
        setCalendarBottomSheetState(bottomSheetBehaviorState);
        setPlaybackSpeedBottomSheetState(bottomSheetBehaviorState);
    }

    private void setTimeScrubberBottomSheetState(int bottomSheetBehaviorState)
    {
        // Hideable is true only for HIDDEN. BottomSheetBehavior needs that flag to enter HIDDEN,
        // and turning it off for other states stops the user from swiping the sheet away.
        mBottomSheetBehaviorTimeScrubber.setHideable(bottomSheetBehaviorState == BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviorTimeScrubber.setState(bottomSheetBehaviorState);
    }

    private void setCalendarBottomSheetState(int bottomSheetBehaviorState)
    {
        mBottomSheetBehaviorCalendar.setHideable(bottomSheetBehaviorState == BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviorCalendar.setState(bottomSheetBehaviorState);
    }

    private void setPlaybackSpeedBottomSheetState(int bottomSheetBehaviorState)
    {
        mBottomSheetBehaviorPlaybackSpeed.setHideable(bottomSheetBehaviorState == BottomSheetBehavior.STATE_HIDDEN);
        mBottomSheetBehaviorPlaybackSpeed.setState(bottomSheetBehaviorState);
    }

    /**
     * Uses the hideable flag instead of getState, because the setters tie that flag to HIDDEN. It
     * is true only when all three sheets were last set to HIDDEN. If a single sheet was expanded
     * or collapsed on its own after that, the result is false.
     */
    private boolean bottomSheetsAreHidden()
    {
        return mBottomSheetBehaviorTimeScrubber.isHideable()
                && mBottomSheetBehaviorCalendar.isHideable()
                && mBottomSheetBehaviorPlaybackSpeed.isHideable();
    }

    @Override
    public void onDateSelected(Date date)
    {
        getPresenter().dateSelected(this, date);
    }

    @Override
    public void onTimelineScrubberDateSelected(Date date)
    {
        getPresenter().timelineScrubberDateSelected(this, date);
    }

    @Override
    public void onJumpBackwardClicked()
    {
        getPresenter().jumpBackwardClicked(this);
    }

    @Override
    public void onJumpForwardClicked()
    {
        getPresenter().jumpForwardClicked(this);
    }

    @Override
    public void onPreviousVideoClipButtonClicked()
    {
        getPresenter().previousVideoClipButtonClicked(this);
    }

    @Override
    public void onNextVideoClipButtonClicked()
    {
        getPresenter().nextVideoClipButtonClicked(this);
    }

    @Override
    public void onGapFound(ContinuousRecordingEvent continuousRecordingEvent)
    {
        getPresenter().gapFound(this, continuousRecordingEvent);
    }

    /**
     * The speed sheet is collapsed first so the choice closes the picker, and then the presenter
     * applies the speed.
     */
    @Override
    public void onSpeedSelected(PlaybackSpeedEnum speedEnum)
    {
        setPlaybackSpeedBottomSheetState(BottomSheetBehavior.STATE_COLLAPSED);
        getPresenter().playbackSpeedSelected(this, speedEnum);
    }

    @Override
    public void onGoLiveButtonClicked()
    {
        getPresenter().goLiveButtonClicked(this);
    }

    @Override
    public void onTimelineScaleSelected(TimelineScaleEnum timelineScaleEnum)
    {
        getPresenter().timelineScaleSelected(timelineScaleEnum);
    }

    @Override
    public void onTimelineScrubberStartTrackingTouch()
    {
        getPresenter().timelineScrubberStartTrackingTouch();
    }

    @Override
    public void surfaceCreated()
    {
        // Each new surface starts unzoomed and centred, because a scale or pan from an earlier
        // surface would not fit the new video.
        getPresenter().surfaceCreated();
        resetScaleAndPosition();
    }

    @Override
    public void surfaceDestroyed()
    {
        getPresenter().surfaceDestroyed();
    }

    @Override
    public Surface getSurfaceForVideoStream()
    {
        // mVideoView is set only by initCloudRecording, so the presenter must ask for the surface
        // only after that call.
        return mVideoView.getSurface();
    }

    @Override
    public void setCameraList(List<String> associatedCameras, int selectedCameraPosition)
    {
        super.setCameraItems(associatedCameras, selectedCameraPosition);
    }

    @Override
    public void showNoCamerasView()
    {
        showEmptyViewWithMessage(R.string.cloud_no_cameras_message);
        // Error and empty views hide all three sheets. collapseBottomSheetsIfHidden brings them
        // back.
        setBottomSheetStates(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void showNoStreamPermissionsView()
    {
        showEmptyViewWithMessage(R.string.cloud_insufficient_permissions);
        setBottomSheetStates(BottomSheetBehavior.STATE_HIDDEN);
    }

    @Override
    public void initCloudRecording()
    {
        // Builds a new surface view each time. removeAllViews drops any earlier one, so the frame
        // holds exactly one surface, and its created and destroyed callbacks reach the presenter
        // through this fragment.
        mVideoView = new SynchronousSurfaceView(this.getContext());
        mVideoView.setSurfaceListener(this);
        mSvrFrameLayout.removeAllViews();
        mSvrFrameLayout.addView(mVideoView);

        setGestureDetectors();
    }

    @Override
    public void updateView(CloudRecorderState cloudRecorderState)
    {
        // Clears the loading, message and troubleshoot overlays left by showLoadingView or the
        // error views, and makes the sheets visible again before the state-specific views are
        // chosen.
        mProgressBar.setVisibility(View.GONE);

        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);

        showEndOfRecordingViews(false);
        mTimelineScrubberBottomSheet.setVisibility(View.VISIBLE);
        mCalendarBottomSheet.setVisibility(View.VISIBLE);
        mPlaybackBottomSheet.setVisibility(View.VISIBLE);

        // First sets the controls for the normal case. The previous and next clip buttons and the
        // jump buttons follow the state, and the last flag is the opposite of hasNextVideoClip.
        // The CONNECTING case below replaces all of this.
        mCloudRecordingControlsView.setEnabled(
                true,
                true,
                cloudRecorderState.hasPreviousVideoClip(),
                cloudRecorderState.hasNextVideoClip(),
                true,
                cloudRecorderState.canJumpBackward(),
                cloudRecorderState.canJumpForward(),
                true,
                !cloudRecorderState.hasNextVideoClip());

        // Only READY, PLAYING, STOPPED, DISCONNECTING and CONNECTING set the preview, shadow,
        // start glyph and frame spinner. For REACHED_END_OF_LATEST_RECORDING and any other state,
        // those four keep whatever an earlier call set.
        switch (cloudRecorderState.getState())
        {
            case READY:
                mSVRPlayerShadow.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRPreview.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);

                // In READY the fullscreen button is shown and its 3-second auto-hide is started.
                setFullscreenButtonVisibility(true, false);
                break;
            case PLAYING:
                mSVRPreview.setVisibility(View.GONE);
                mSVRPlayerShadow.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;
            case STOPPED:
                mSVRPlayerShadow.setVisibility(View.VISIBLE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRPreview.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;
            case DISCONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mSVRPlayerShadow.setVisibility(View.GONE);
                mStartButton.setVisibility(View.VISIBLE);
                mSVRFrameProgressBar.setVisibility(View.GONE);
                break;
            case CONNECTING:
                mSVRPreview.setVisibility(View.GONE);
                mSVRPlayerShadow.setVisibility(View.GONE);
                mStartButton.setVisibility(View.GONE);
                mSVRFrameProgressBar.setVisibility(View.VISIBLE);

                // All nine flags are false, so no control can be used while connecting. This
                // overrides the setEnabled call above because it runs later.
                mCloudRecordingControlsView.setEnabled(false, false, false, false, false, false, false, false, false);

                break;
            case REACHED_END_OF_LATEST_RECORDING:
                showEndOfRecordingViews(true);
                break;
            default:
                break;
        }

        // Runs after the switch, so the controls view gets the full state no matter which case, if
        // any, matched.
        mCloudRecordingControlsView.update(cloudRecorderState);
    }

    @Override
    public void showLoadingView()
    {
        // Unlike showEmptyViewWithMessage, this keeps the video surface and bottom sheets and only
        // shows the main spinner over the frame.
        mSVRPreview.setVisibility(View.GONE);
        mSVRPlayerShadow.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);

        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);

        mSVRMessageText.setVisibility(View.GONE);
        mTroubleshootButton.setVisibility(View.GONE);

        showEndOfRecordingViews(false);
    }

    @Override
    public void showCameraNotRespondingView(CloudRecorderState cloudRecorderState)
    {
        // showEmptyViewWithMessage also removes the video surface, so playback can only resume
        // after initCloudRecording adds one again.
        showEmptyViewWithMessage(R.string.card_video_cant_connect);
        setBottomSheetStates(BottomSheetBehavior.STATE_HIDDEN);

        mTroubleshootButton.setVisibility(View.VISIBLE);
        mTroubleshootButton.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The device id is read when the button is clicked, not when the view is
                        // shown, from the state passed to this method.
                        startNewFragment(TroubleshootWebViewFragment.newInstance(
                                cloudRecorderState.getSelectedCloudRecordingDevice().getDeviceId(),
                                20),
                                true);
                    }
                });
    }

    @Override
    public void collapseBottomSheetsIfHidden()
    {
        // Brings back the sheets only if every one of them was hidden, for example after an empty
        // view. Sheets the user has expanded are left alone.
        if (bottomSheetsAreHidden())
        {
            setBottomSheetStates(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void showErrorFromBackend(String errorMessage)
    {
        showToastFromBackground(errorMessage);
    }

    @Override
    public void showRtspError()
    {
        showToastFromBackground(R.string.cloud_recording_rtsp_error);
    }

    @Override
    public void detachSurfaceView()
    {
        // Null-checked because the presenter may call this before onCreateView has set the frame.
        if (mSvrFrameLayout != null)
        {
            mSvrFrameLayout.removeAllViews();
        }
    }

    @Override
    public void updateTimelineScrubberInitialState(CloudRecorderState cloudRecorderState)
    {
        mCloudRecordingControlsView.setInitialState(cloudRecorderState);
    }

    @Override
    public void updateTimelineEvents(CloudRecorderState cloudRecorderState)
    {
        mCloudRecordingControlsView.setTimelineEvents(cloudRecorderState);
    }

    @Override
    public void seekScrubberOutsideOfGap(CloudRecorderState cloudRecorderState)
    {
        mCloudRecordingControlsView.seekScrubberOutsideOfGap(cloudRecorderState);
    }

    @Override
    public void updatePlaybackProgress(CloudRecorderState cloudRecorderState)
    {
        // Progress is given both as the current date and as the clip start date, so the controls
        // can place the scrubber within the clip. The shown date follows the same current progress
        // value.
        mCloudRecordingControlsView.updatePlaybackProgress(
                cloudRecorderState.getCurrentProgressDate(),
                cloudRecorderState.getClipStartDate());

        mCloudRecordingControlsView.updatePlaybackDate(cloudRecorderState.getCurrentProgressDate());
    }

    @Override
    public void showTimelineLoadingView()
    {
        // Only the single-argument setEnabled is used here. updateView calls the nine-flag version
        // when data arrives.
        mCloudRecordingControlsView.setEnabled(false);
    }

    private void showEndOfRecordingViews(boolean show)
    {
        if (show)
        {
            // Resets zoom and pan when the end is reached, so the go-live view and the end overlay
            // appear over an unscaled frame.
            resetScaleAndPosition();
            mCloudRecordingControlsView.showGoLiveView(true);
            mEndOfLatestRecordingView.setVisibility(View.VISIBLE);
        }
        else
        {
            mCloudRecordingControlsView.showGoLiveView(false);
            mEndOfLatestRecordingView.setVisibility(View.GONE);
        }
    }

    /**
     * Spinner listener that passes on only real changes of camera. For example, positions 0, 0, 2
     * arriving in turn call cameraSelected for 0 and 2, and skip the second 0.
     */
    private class FireOnceOnItemSelectedListener implements AdapterView.OnItemSelectedListener
    {
        // mmLastPos avoids bug with Adapter that fires method when view is created even if there is no change to current selection.
        private int mmLastPos = -1;

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
        {
            // mmLastPos starts at -1, which is never a valid position, so the first selection,
            // even position 0, always reaches the presenter. Each accepted change also resets zoom
            // and pan for the new camera.
            if (pos != mmLastPos)
            {
                mmLastPos = pos;
                getPresenter().cameraSelected(CloudRecordingFragment.this, pos);
                resetScaleAndPosition();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent)
        {
            // Do nothing.
        }
    }

    @Override
    public void goToLiveTab()
    {
        // sendBroadcastSync delivers to the registered local receivers before it returns. They see
        // the play-selected-camera flag before the parent switches tabs on the next line.
        Intent liveTabIntent = new Intent("CLOUD_TO_LIVE")
                .putExtra("PLAY_SELECTED_CLOUD_CAMERA_IN_LIVE", true);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcastSync(liveTabIntent);

        ((VideoFragmentMvp)getParentFragment()).goToLiveTab();
    }

    @Override
    public void setSpeedButtonState(PlaybackSpeedEnum speedEnum)
    {
        mCloudRecordingControlsView.setSpeedButtonState(speedEnum);
    }

    @Override
    public void updatePlaybackSpeedView(PlaybackSpeedEnum speedEnum)
    {
        mCloudRecordingControlsView.updatePlaybackSpeedLayout(speedEnum);
    }

    @Override
    public void startFullscreenView(PresenterMailboxDelegate mailboxDelegate)
    {
        // The mailbox delegate goes into the fragment arguments. onCreate reads it from there, so
        // a fragment built from these arguments can take the shared recorder state out of
        // PresenterCache.
        Bundle fragmentArguments = AlarmMvpFragment.initMailboxDelegateBundle(mailboxDelegate);

        Intent intent = LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(
                getContext(),
                new LandscapeFullscreenActivity.CloudLazyFragmentInitializer(),
                fragmentArguments,
                false);

        startActivity(intent);
    }

    private void setGestureDetectors()
    {
        mSvrVideoContainer.setDoubleTapListener(mOnDoubleTapListener);
        // The scale and scroll detectors share the aspect-ratio layout and the double-tap
        // listener, so pinch, pan and double tap all act on the same zoom state.
        mSvrVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(this.getContext(), new VideoScaleListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener)));
        mSvrVideoContainer.setGestureDetector(new GestureDetector(this.getContext(), new VideoGestureListener(mFixedAspectRatioLayout, mSvrVideoContainer, mOnDoubleTapListener)));
    }

    @Override
    public void showNotSupportedView()
    {
        showEmptyViewWithMessage(R.string.live_streaming_not_supported);
        setBottomSheetStates(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Shared by every empty and error view. It hides all video overlays and the main spinner,
     * shows the message, and removes the surface view. Callers then hide the bottom sheets
     * themselves.
     */
    private void showEmptyViewWithMessage(int messageResId)
    {
        mSVRPreview.setVisibility(View.GONE);
        mSVRPlayerShadow.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);

        mSVRFrameProgressBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);

        mSVRMessageText.setVisibility(View.VISIBLE);
        mSVRMessageText.setText(messageResId);

        mSvrFrameLayout.removeAllViews();

        showEndOfRecordingViews(false);
    }

    @Override
    public boolean hasSpinner()
    {
        // hasSpinner and hasTitle use the same presenter answer, negated for the title. Exactly
        // one of them is true, so the toolbar shows either the camera spinner or the title.
        return getPresenter().shouldShowSpinner();
    }

    @Override
    public boolean hasTitle()
    {
        return !getPresenter().shouldShowSpinner();
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser)
    {
        super.onFragmentVisibilityChanged(isVisibleToUser);

        // The base class sees the visibility change first, then the presenter gets it.
        getPresenter().fragmentVisibilityChanged(this, isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Called after the base class saves its state. The presenter gets no Bundle here, so it
        // must keep anything it needs itself.
        getPresenter().onSavedInstanceState();
    }
}
