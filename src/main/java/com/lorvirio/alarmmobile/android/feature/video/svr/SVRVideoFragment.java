/*
 * Screen that plays recorded video from an SVR camera: it lays out a surface, overlay glyphs and a
 * controls bar, and forwards taps, selections, surface and lifecycle events to an
 * SVRVideoPresenter, which calls back through SVRVideoView methods to redraw. Launch arguments
 * written by newInstance are read back in onCreateView and handed to the presenter. initSvr builds
 * a fresh SynchronousSurfaceView whose creation callback tells the presenter the surface is ready,
 * and getSurfaceForVideoStream then hands that surface over for the stream. updateView and the
 * loading or message views switch overlay visibility and share the root view's tap listener, which
 * opens the controls only while a video state is displayed.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr;

import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.common.view.SynchronousSurfaceView;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoGestureListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoScaleListener;
import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoPlayerContainer;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRScale;
import com.lorvirio.alarmmobile.android.feature.video.svr.model.SVRState;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRControlsView;
import com.lorvirio.alarmmobile.android.fragment.BaseVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.view.FixedAspectRatioFrameLayout;

import java.util.Date;
import java.util.List;

public class SVRVideoFragment extends BaseVideoFragmentMvp<SVRClient, SVRVideoView, SVRVideoPresenter>
    implements SynchronousSurfaceView.SurfaceListener, SVRVideoView, SVRControlsView.SVRControlsListener
{
    private MenuItem mSettingsButton;

    /**
     * Replaced with a new instance on each initSvr call and null until the first one has run on
     * the UI thread.
     */
    private SynchronousSurfaceView mVideoView;
    private FixedAspectRatioFrameLayout mFixedAspectRatioLayout;
    private FrameLayout mSvrFrameLayout;
    private ImageView mStartButton;
    /**
     * mProgressBar is the full-screen spinner used by showLoadingView; mSVRFrameProgessBar is
     * shown over the frame only in the CONNECTING state.
     */
    private ProgressBar mProgressBar, mSVRFrameProgessBar;
    private SVRControlsView mSVRControlsView;
    private ImageView mSVRPreview;
    private View mSVRPlayerShadow;
    private TextView mSVRMessageText;
    private Button mTroubleShootButton;
    /**
     * Root of the inflated layout; its click listener opens the controls while a video state is
     * shown and is set to null by the loading and message views.
     */
    private View mScreen;
    private VideoPlayerContainer mSvrVideoContainer;

    /**
     * Packs launch options into the arguments bundle; a null start time or a non-positive id
     * leaves keys out, so onCreateView sees a null date or -1 ids. For example newInstance(null,
     * 5, 0) stores nothing, and the presenter later receives setSvrPlayDate(null) and
     * setSVRAndCamera(-1, -1).
     */
    public static SVRVideoFragment newInstance(final Date playbackStartTime, final int svrId, final int cameraDeviceId)
    {
        final Bundle args = new Bundle();

        if (playbackStartTime != null)
        {
            // The stored date is addDate's result for field 13 and amount -10, not the given time
            // itself.
            args.putSerializable("SELECTED_SVR_DATE", AlarmDateUtils.addDate(playbackStartTime, 13, -10));
        }

        // Both ids are stored only as a pair; if either is zero or negative neither is kept, so a
        // camera id is never passed without its SVR.
        if (svrId > 0 && cameraDeviceId > 0)
        {
            args.putInt("SELECTED_SVR_CAMERA_ID", cameraDeviceId);
            args.putInt("SELECTED_SVR_ID", svrId);
        }

        SVRVideoFragment svrVideoFragment = new SVRVideoFragment();
        svrVideoFragment.setArguments(args);
        svrVideoFragment.removePresenterFromCacheIfPresent();

        return svrVideoFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.svr_fragment, container, false);

        mSvrVideoContainer = (VideoPlayerContainer) view.findViewById(R.id.svr_video_player_container);
        mFixedAspectRatioLayout = (FixedAspectRatioFrameLayout) view.findViewById(R.id.svr_fixed_aspect_ratio_layout);
        mSvrFrameLayout = (FrameLayout) view.findViewById(R.id.svr_frame);
        mStartButton = (ImageView) view.findViewById(R.id.svr_camera_start_glyph);
        mProgressBar = (ProgressBar) view.findViewById(R.id.video_svr_view_progress_bar);
        mSVRControlsView = (SVRControlsView) view.findViewById(R.id.video_svr_controls_layout);
        mSVRFrameProgessBar = (ProgressBar) view.findViewById(R.id.svr_frame_progress_bar);
        mSVRPlayerShadow = view.findViewById(R.id.svr_end_shadow);
        mSVRPreview = (ImageView) view.findViewById(R.id.svr_preview);
        mSVRMessageText = (TextView) view.findViewById(R.id.svr_message_text);
        // The play glyph over the video and the controls bar's play button (onPlayButtonClicked)
        // both reach the same presenter call.
        mStartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                getPresenter().playButtonClicked();
            }
        });

        mSVRControlsView.setListener(this);

        mScreen = view;
        mTroubleShootButton = (Button) view.findViewById(R.id.svr_troubleshoot);

        // Arguments are null when the fragment was given none, and then the presenter gets no date
        // or ids from here.
        final Bundle args = getArguments();

        if (args != null)
        {
            final Date svrPlaybackStartTime = (Date) args.getSerializable("SELECTED_SVR_DATE");
            // Defaults of -1 match the case where newInstance skipped the ids; the cast of
            // getSerializable yields null when no date was stored.
            final int svrId = args.getInt("SELECTED_SVR_ID", -1);
            final int selectedCameraDeviceId = args.getInt("SELECTED_SVR_CAMERA_ID", -1);
            getPresenter().setSvrPlayDate(svrPlaybackStartTime);
            getPresenter().setSVRAndCamera(svrId, selectedCameraDeviceId);
        }

        return view;
    }


    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // The settings click is routed through the presenter rather than opening settings
        // directly; showCameraSettings is the view call that opens that screen.
        mSettingsButton =
            initializeMenuGlyphButton(menu, 1, R.string.settings, R.string.video_settings,
                R.drawable.icn_cog, new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        getPresenter().settingsMenuButtonClicked();
                    }
                });

        getAlarmActivity().updateForFragmentProperties(this);
        // Called last, after the menu item exists and the activity has been updated for this
        // fragment.
        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        getPresenter().onStartCalled();
    }

    @Override
    public AdapterView.OnItemSelectedListener getItemSelectedListener()
    {
        // A new listener is built per call; each selection passes the list position, not a camera
        // id, to the presenter and then clears zoom and pan so the next camera starts unscaled.
        return new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
            {
                getPresenter().cameraSelected(position);
                resetScaleAndPosition();
            }

            @Override
            public void onNothingSelected(final AdapterView<?> parent)
            {
            }
        };
    }

    private void resetScaleAndPosition()
    {
        mFixedAspectRatioLayout.resetScaleAndPosition();
    }

    @Override
    public int getTitleResource()
    {
        return R.string.video_svr;
    }

    @Override
    public SVRVideoPresenter createPresenter()
    {
        return new SVRVideoPresenterImpl(AlarmMobile.getApplicationInstance());
    }

    public static String getTitle()
    {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_svr);
    }

    @Override
    public void showCameraSettings()
    {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    public void initSvr()
    {
        AlarmLogger.d("initSvr");

        // Views are created and swapped here, so the work is posted to the UI thread; mVideoView
        // is assigned only when this runnable runs.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Each call builds a new surface view and removeAllViews drops the previous one,
                // so the frame holds a single surface; the listener is set before the view is
                // attached so its creation callback reaches surfaceCreated and then the presenter.
                mVideoView = new SynchronousSurfaceView(getContext());
                mVideoView.setSurfaceListener(SVRVideoFragment.this);
                mSvrFrameLayout.removeAllViews();
                mSvrFrameLayout.addView(mVideoView);
                // Gesture detectors are set on the container again on every initSvr call.
                setGestureDetectors();
            }
        });
    }

    @Override
    public void updateView(final SVRState currentSVRState, final int currentSpeed,
        final SVRScale currentSVRScale, final Date selectedPlayDate, final Date earliestPlayDate, final Date liveDate)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Clears the spinner, message and troubleshoot button left by showLoadingView or
                // showEmptyViewWithMessage, and restores the root tap-to-open-controls listener
                // those methods set to null.
                mProgressBar.setVisibility(View.GONE);
                mSVRMessageText.setVisibility(View.GONE);
                mTroubleShootButton.setVisibility(View.GONE);
                mScreen.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(final View v)
                    {
                        mSVRControlsView.show();
                    }
                });

                // READY and STOPPED set identical overlays (shadow, start glyph and preview) and
                // open the controls; DISCONNECTING shows the start glyph without the preview;
                // PLAYING and CONNECTING leave the controls as they were, CONNECTING showing only
                // the frame spinner; a state not listed keeps the previous overlay visibility.
                switch (currentSVRState)
                {
                    case READY:
                        mSVRPlayerShadow.setVisibility(View.VISIBLE);
                        mStartButton.setVisibility(View.VISIBLE);
                        mSVRPreview.setVisibility(View.VISIBLE);
                        mSVRFrameProgessBar.setVisibility(View.GONE);
                        mSVRControlsView.show();
                        break;
                    case PLAYING:
                        mSVRPreview.setVisibility(View.GONE);
                        mSVRPlayerShadow.setVisibility(View.GONE);
                        mStartButton.setVisibility(View.GONE);
                        mSVRFrameProgessBar.setVisibility(View.GONE);
                        break;
                    case STOPPED:
                        mSVRPlayerShadow.setVisibility(View.VISIBLE);
                        mStartButton.setVisibility(View.VISIBLE);
                        mSVRPreview.setVisibility(View.VISIBLE);
                        mSVRFrameProgessBar.setVisibility(View.GONE);
                        mSVRControlsView.show();
                        break;
                    case DISCONNECTING:
                        mSVRPreview.setVisibility(View.GONE);
                        mSVRPlayerShadow.setVisibility(View.GONE);
                        mStartButton.setVisibility(View.VISIBLE);
                        mSVRFrameProgessBar.setVisibility(View.GONE);
                        mSVRControlsView.show();
                        break;
                    case CONNECTING:
                        mSVRPreview.setVisibility(View.GONE);
                        mSVRPlayerShadow.setVisibility(View.GONE);
                        mStartButton.setVisibility(View.GONE);
                        mSVRFrameProgessBar.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }

                // The controls are updated for every state, unlisted ones included, after the
                // overlays are set.
                mSVRControlsView.update(currentSVRState, currentSpeed, currentSVRScale, selectedPlayDate,
                    earliestPlayDate, liveDate);
            }
        });
    }

    /**
     * One double-tap listener is shared by the scale and gesture listeners, so all three act on
     * the same aspect-ratio layout and container; a confirmed single tap opens the controls and
     * returns false.
     */
    private void setGestureDetectors()
    {
        final VideoDoubleTapListener videoDoubleTapListener = new VideoDoubleTapListener(mFixedAspectRatioLayout);
        videoDoubleTapListener.setOnSingleTapConfirmedListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(final View v, final MotionEvent event)
            {
                mSVRControlsView.show();
                return false;
            }
        });
        mSvrVideoContainer.setDoubleTapListener(videoDoubleTapListener);
        mSvrVideoContainer.setScaleGestureDetector(new ScaleGestureDetector(getContext(),
            new VideoScaleListener(mFixedAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));
        mSvrVideoContainer.setGestureDetector(new GestureDetector(getContext(), new VideoGestureListener(
            mFixedAspectRatioLayout, mSvrVideoContainer, videoDoubleTapListener)));
    }

    @Override
    public void setCameraList(final List<String> cameraList, final int selectedCameraIndex)
    {
        super.setCameraItems(cameraList, selectedCameraIndex);
    }

    @Override
    public void showNoCamerasView()
    {
        showEmptyViewWithMessage(R.string.svr_no_svr_message);
    }

    @Override
    public void showNoStreamPermissionsView()
    {
        showEmptyViewWithMessage(R.string.svr_insufficient_permissions);
    }

    /**
     * The troubleshoot button is made visible only here; its click captures selectedCameraId and
     * opens troubleshooting with that id and the value 20.
     */
    @Override
    public void showCameraNotRespondingView(final int selectedCameraId)
    {
        showEmptyViewWithMessage(R.string.svr_not_responding);
        mTroubleShootButton.setVisibility(View.VISIBLE);
        mTroubleShootButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(final View v)
            {
                startNewFragment(TroubleshootWebViewFragment.newInstance(selectedCameraId, 20), true);
            }
        });
    }

    @Override
    public void showNotSupportedView()
    {
        showEmptyViewWithMessage(R.string.live_streaming_not_supported);
    }

    /**
     * Shared by the no-camera, no-permission, not-responding and not-supported views. It leaves
     * the troubleshoot button untouched, so showCameraNotRespondingView can show it afterwards,
     * and it removes the root tap listener so taps no longer open the controls until updateView
     * restores it.
     */
    private void showEmptyViewWithMessage(int messageResId)
    {
        mSVRPreview.setVisibility(View.GONE);
        mSVRPlayerShadow.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgessBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.GONE);
        mSVRMessageText.setVisibility(View.VISIBLE);
        mSVRMessageText.setText(messageResId);
        mScreen.setOnClickListener(null);
    }

    @Override
    public void showLoadingView()
    {
        // Unlike updateView, these view changes are not posted through runOnUiThread, so callers
        // must already be on the UI thread, as Android requires for view access.
        mSVRPreview.setVisibility(View.GONE);
        mSVRPlayerShadow.setVisibility(View.GONE);
        mStartButton.setVisibility(View.GONE);
        mSVRFrameProgessBar.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mSVRMessageText.setVisibility(View.GONE);
        mTroubleShootButton.setVisibility(View.GONE);
        mScreen.setOnClickListener(null);
    }

    @Override
    public void detachSurfaceView()
    {
        // The frame is null before onCreateView has run, so the check lets this be called at any
        // point; removing its children drops the current surface view.
        if (mSvrFrameLayout != null)
        {
            mSvrFrameLayout.removeAllViews();
        }
    }

    @Override
    public boolean hasSpinner()
    {
        // hasSpinner and hasTitle are complements of the same presenter flag, so exactly one of
        // them is true at any call.
        return getPresenter().shouldShowSpinner();
    }

    @Override
    public boolean hasTitle()
    {
        return !getPresenter().shouldShowSpinner();
    }

    @Override
    public Surface getSurfaceForVideoStream()
    {
        // Depends on initSvr's runnable having assigned mVideoView; the surface comes from that
        // view.
        return mVideoView.getSurface();
    }

    @Override
    public void surfaceCreated()
    {
        // The presenter is told first, then zoom and pan are cleared so the new surface starts
        // unscaled.
        getPresenter().surfaceReady();
        resetScaleAndPosition();
    }

    @Override
    public void surfaceDestroyed()
    {
        getPresenter().onSurfaceDestroyed();
    }

    /**
     * The SVRControlsListener callbacks below pass the user's choices from the controls bar
     * straight to the presenter.
     */
    @Override
    public void onSpeedSelected(final int currentSpeed)
    {
        getPresenter().playbackSpeedSelected(currentSpeed);
    }

    @Override
    public void onScaleSelected(final SVRScale scale)
    {
        getPresenter().playbackScaleSelected(scale);
    }

    @Override
    public void onPlayButtonClicked()
    {
        getPresenter().playButtonClicked();
    }

    @Override
    public void onFullscreenButtonClicked()
    {
    }

    @Override
    public void onDateSelected(final Date selectedDate)
    {
        getPresenter().dateSelected(selectedDate);
    }

    @Override
    protected void onFragmentVisibilityChanged(final boolean visible)
    {
        super.onFragmentVisibilityChanged(visible);
        // Base-class handling runs before the presenter hears of the change.
        getPresenter().fragmentVisibilityChanged(visible);
    }
}
