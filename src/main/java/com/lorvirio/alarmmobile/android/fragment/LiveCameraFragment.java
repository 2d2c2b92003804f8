/*
 * Shows live video from several cameras as a horizontal, snap-paged RecyclerView, with a camera
 * spinner kept in step with the page on screen. A swipe goes scrollStateChanged → hasScrolled →
 * selectCamera → spinner setSelection → FireOnceOnItemSelectedListener, which scrolls the recycler
 * and, after a 200 ms debounce, reports the chosen camera to the presenter. A pick from the
 * spinner popup enters that same listener directly. The presenter pushes back camera lists,
 * dialogs and per-camera responses, which the fragment routes to the visible page holders that
 * match by MAC address or device id. Lifecycle events, audio focus changes and permission results
 * are also passed to those holders. mLastPosition and the listener's own last position stop the
 * same camera from being selected twice.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.lorvirio.alarmmobile.android.activity.LandscapeFullscreenActivity;
import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.adapter.BrandedSpinnerAdapter;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment.TroubleshootWebViewFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.MultipleLiveVideoView;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.LiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoClient;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AdcVibrator;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.Connectivity;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.ViewUtils;
import com.lorvirio.alarmmobile.android.view.DotsPagerIndicatorDecoration;
import com.lorvirio.alarmmobile.android.view.wrapper.DynamicWidthSpinner;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for the multiple-camera presenter and as the callback target of every page
 * holder, so page holders come back through it for permissions, audio focus, dialogs, fullscreen
 * and push-to-talk.
 */
public class LiveCameraFragment extends BaseVideoFragmentMvp<MultipleLiveVideoClient, MultipleLiveVideoView, MultipleLiveVideoPresenter>
        implements AudioManager.OnAudioFocusChangeListener, MultipleLiveVideoView, VideoPageViewHolder.LiveVideoListener {

    /**
     * One snap helper instance for the fragment's lifetime. attachSnapper binds it to the recycler
     * so each fling settles on a single page.
     */
    private final SnapHelper mPagerSnapper = new PagerSnapHelper();

    protected RecyclerView mRecyclerViewPager;

    protected View mCameraSelectorContainer;
    protected DynamicWidthSpinner mCameraSpinner;
    private BrandedSpinnerAdapter mCameraSpinnerAdapter;

    protected DotsPagerIndicatorDecoration mDotsPagerIndicator;
    /**
     * -1 means no page has been selected yet. hasScrolled and moveToLastSelectedCamera update it,
     * and both skip a position equal to it, so a camera is not re-selected.
     */
    protected int mLastPosition = -1;

    /**
     * Read only once, when the adapter is built in initRecyclerViewPager. A value set after
     * onViewCreated has no effect on that adapter.
     */
    protected boolean mShouldPlaySoundByDefault;

    private VideoViewItemAdapter mSwipePageAdapter;
    /**
     * Holds the page that asked for a runtime permission until onRequestPermissionsResult hands
     * the result to it and clears the field. Only the most recent requester receives the result.
     */
    private VideoPageViewHolder mViewHolderRequestingPermission;
    /**
     * Makes onVideoPageSwipe(true) go out once per drag instead of on every DRAGGING notification.
     * An IDLE state resets it.
     */
    private boolean mIsSwiping = false;
    private AudioManager mAudioManager;

    private AdcVibrator mVibrator;

    private View mPttVertical;
    /**
     * Stays 0 until the recycler first lays out with a positive width. The camera selector
     * observer does nothing until this is set.
     */
    private int mRecyclerWidth;

    protected View mNoCamerasView;

    /**
     * Created together with the fragment, so its remembered position and pending runnable carry
     * over across camera list updates.
     */
    private FireOnceOnItemSelectedListener spinnerOnItemSelectedListener = new FireOnceOnItemSelectedListener();


    /**
     * Stores the event source under "EVENT_SOURCE". getEventSource reads it and removes it from
     * the arguments.
     */
    public static LiveCameraFragment newInstance(String flurryEventSource) {
        LiveCameraFragment f = new LiveCameraFragment();
        Bundle b = new Bundle();
        b.putString("EVENT_SOURCE", flurryEventSource);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it exists before any view callback reaches vibrate().
        mVibrator = new AdcVibrator(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by super is discarded. The layout comes from inflate, which subclasses
        // can override.
        super.onCreateView(inflater, container, savedInstanceState);

        return inflate(inflater, container);
    }

    public View inflate(LayoutInflater inflater, final ViewGroup container) {
        return inflater.inflate(R.layout.live_camera_fragment, container, false);
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The "Dashboard" label passed here matches what getLocation returns by default.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), "Dashboard");
    }

    @Override
    public void onViewCreated(View content, Bundle savedInstanceState) {
        super.onViewCreated(content, savedInstanceState);

        // Order matters: the recycler and the spinner, which also sets mCameraSelectorContainer,
        // must exist before onResume registers the layout observers that read them. The fullscreen
        // button needs the presenter to exist already.
        initAudioManager();
        initRecyclerViewPager(content);
        initDotsIndicator();
        initCameraSpinner(content);
        initPushToTalkVertical(content);
        initFullScreenButton(content);
    }

    private void initPushToTalkVertical(View content) {
        // The vertical push-to-talk button may be missing from the layout. In that case
        // mPttVertical stays null and hasExternalPushToTalkButton reports false.
        mPttVertical = content.findViewById(R.id.ptt_button_vertical);
        if (mPttVertical != null) {
            mPttVertical.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Masking removes the pointer-index bits, so only the base actions match.
                    // Secondary-pointer actions fall through and are ignored.
                    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            onPushToTalk(true);
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            onPushToTalk(false);
                            // The touch listener consumes every event, so performClick is called
                            // on release to keep the view's normal click behaviour.
                            view.performClick();
                            break;
                    }
                    // Returning true for every event, including ignored ones, keeps this view
                    // receiving the gesture, so a press-and-hold always gets its UP or CANCEL.
                    return true;
                }
            });
        }
    }

    private void initFullScreenButton(View content) {
        View fullScreenButton = content.findViewById(R.id.video_camera_fullscreen_button);
        if (fullScreenButton != null) {
            // Streaming permission is checked once, at view creation. If it is missing, the button
            // stays disabled for the life of this view.
            boolean hasPermission = getPresenter().hasStreamingPermission();
            if (hasPermission) {
                fullScreenButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes a null MAC, so the fullscreen activity receives a null
                        // "MAC_ADDRESS" argument rather than a particular camera.
                        LiveCameraFragment.this.startFullscreenFragment(null);
                    }
                });
            } else {
                ViewUtils.setEnabled(fullScreenButton, false);
            }
        }
    }

    private void initAudioManager() {
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
    }

    protected boolean scrollsHorizontally() {
        return true;
    }

    private void initRecyclerViewPager(View content) {
        mRecyclerViewPager = (RecyclerView) content.findViewById(R.id.recycler_view_pager);
        mRecyclerViewPager.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), getRecyclerOrientation(), false) {
            @Override
            public boolean canScrollHorizontally() {
                // Blocks paging while any visible page is zooming, so a pinch or pan inside the
                // video does not turn into a swipe.
                return scrollsHorizontally() && !isZooming();
            }
        };
        mRecyclerViewPager.setLayoutManager(linearLayoutManager);

        attachSnapper();

        // The adapter gets this fragment as its listener, and each page holder calls back into it
        // through that listener.
        mSwipePageAdapter = new VideoViewItemAdapter(this, getRecyclerItemLayout(), getAlarmApplication(), mShouldPlaySoundByDefault);

        mRecyclerViewPager.setAdapter(mSwipePageAdapter);

        final RecyclerView.OnScrollListener recyclerOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollStateChanged(newState);
            }
        };
        mRecyclerViewPager.addOnScrollListener(recyclerOnScrollListener);
    }

    /**
     * Runs on each onResume. The listener waits for a layout with a positive width, records that
     * width, then removes itself, so each registration records the width at most once.
     */
    protected void registerRecyclerTreeObserver() {
        mRecyclerViewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mRecyclerViewPager.getWidth() > 0) {
                    mRecyclerWidth = mRecyclerViewPager.getWidth();
                    mRecyclerViewPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // The selector container's own observer, registered in
                    // registerCameraSelectorTreeObserver, only acts once mRecyclerWidth has been
                    // set above.
                    mCameraSelectorContainer.invalidate();
                }
            }
        });
    }

    /**
     * Sets the selector margin once the recycler width is known, then unregisters. While the width
     * is still 0, the listener stays attached and checks again on each layout pass.
     */
    protected void registerCameraSelectorTreeObserver() {
        mCameraSelectorContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (mRecyclerWidth > 0) {
                    updateCameraSelectorMargin();
                    mCameraSelectorContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private boolean isZooming() {
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            if (pageVH.isZooming()) {
                return true;
            }
        }
        return false;
    }

    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item;
    }

    protected void hasScrolled() {
        // After the snap settles, the first attached child is taken as the current page. Example:
        // swiping from camera 0 to 1 gives newPosition 1, which differs from mLastPosition 0, so
        // analytics are logged and the spinner moves to 1.
        final int newPosition = mRecyclerViewPager.getChildAdapterPosition(mRecyclerViewPager.getChildAt(0));
        if (newPosition != RecyclerView.NO_POSITION && newPosition != mLastPosition) {
            mLastPosition = newPosition;
            ADCAnalyticsUtilsActions.feature("Video", getLocation(), "Swipe Video");
            selectCamera(mLastPosition, true);
        }
    }

    protected String getLocation() {
        return "Dashboard";
    }

    protected void scrollStateChanged(int newState) {
        // Does nothing unless the presenter allows swiping. SETTLING is ignored; only the start of
        // a drag and the final IDLE are handled.
        if (getPresenter().shouldSwipe()) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mIsSwiping = false;
                for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
                    pageVH.onVideoPageSwipe(false);
                }

                // Runs after the pages have been told the swipe ended, so the newly settled page
                // is already out of swipe mode when its camera is selected.
                hasScrolled();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING && !mIsSwiping) {
                mIsSwiping = true;
                for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
                    pageVH.onVideoPageSwipe(true);
                }
            }
        }
    }

    protected void attachSnapper() {
        mPagerSnapper.attachToRecyclerView(mRecyclerViewPager);
    }

    protected int getRecyclerOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }

    protected void initDotsIndicator() {
        // The decoration is built once here. addDotsIndicator attaches it each time a camera list
        // arrives.
        mDotsPagerIndicator = new DotsPagerIndicatorDecoration(getColorActiveCircleIndicator(), getColorInactiveCircleIndicator(), true, getViewContext());
    }

    private int getColorActiveCircleIndicator() {
        return getColor(R.color.page_indicator_active);
    }

    private int getColorInactiveCircleIndicator() {
        return getColor(R.color.page_indicator_inactive);
    }

    @Override
    public void onDialogFinished(int requestCode, int resultCode, Intent data) {
        // Request codes match the dialogType values used in showDialog: 2 is record-now and 3 is
        // presets. Code 1 with result 2 opens the contact-support web page.
        switch (requestCode) {
            case 1:
                if (resultCode == 2) // Contact Support
                {
                    startNewFragment(WebViewBasicFragment.newInstance(WebViewItemEnum.CONTACT_SUPPORT, R.string.menu_support), true);
                }
                break;
            case 2:
                if (resultCode == 1) {

                    // The dialog returns the camera MAC in its "extra_args" bundle. Only visible
                    // pages showing that MAC are notified.
                    Bundle data1 = data.getBundleExtra("extra_args");
                    final String mac = data1.getString("selected_camera_mac");
                    recordNowOkDialogButtonClicked(mac);
                }
                break;
            case 3:
                if (resultCode == 1) {

                    Bundle bundle = data.getBundleExtra("extra_args");
                    String mac = bundle.getString("selected_camera_mac");
                    boolean cameraSupportsEnhancedMode = bundle.getBoolean("CAMERA_SUPPORTS_ENHANCED_MODE");
                    PanTiltPreset selectedPreset = bundle.getParcelable("selected_single_choice_item");

                    // The preset and the MAC are both required before the selection goes to the
                    // presenter. A dialog result missing either one is dropped.
                    if (selectedPreset != null && mac != null) {
                        presetDialogPresetSelected(mac, cameraSupportsEnhancedMode, selectedPreset);
                    }
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only pages currently attached to the recycler are stopped. Holders that are bound but
        // off-screen are not reached here.
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            pageVH.stopVideoPage();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the "attempted to stream" state when the fragment stops, so pages do not
        // auto-start on swipe after the user comes back.
        hasAttemptedToStream(false);
    }

    @Override
    protected boolean trackFlurrySession() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            pageVH.displayVideoPage();
        }

        // Observers are registered again on each resume because they remove themselves after
        // firing once. A new layout can then recompute the width and the selector margin.
        registerRecyclerTreeObserver();
        registerCameraSelectorTreeObserver();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            // onDestroyView detaches the video from each visible page. onDestroy below fully
            // destroys whatever pages are still attached.
            pageVH.detachViewVideo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            pageVH.destroyVideo();
        }
    }

    @Override
    public boolean showHistory() {
        return true;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new VideoPermissionsChecker();
    }

    @Override
    public void showDialog(int dialogType, Bundle dialogBundle, ArrayList<PanTiltPreset> singleChoiceItems) {
        DialogFragment dialogFragment = null;
        switch (dialogType) {
            case 2:
                dialogFragment = DialogFactory.buildRecordNowDialog(this, dialogType, dialogBundle);
                break;
            case 3:
                dialogFragment = DialogFactory.buildPresetsDialog(this, singleChoiceItems, dialogType, dialogBundle);
                break;
            case 4:
                dialogFragment = DialogFactory.buildPantiltInstructionDialog(getListenerTag(), 4);
                break;
        }

        if (dialogFragment != null) {
            showFragmentDialog(dialogFragment);
        }
    }

    @Override
    public void showToast(int textResourceId) {
        showToastFromBackground(textResourceId);
    }

    @Override
    public void requestRecordAudioPermissions(VideoPageViewHolder viewHolder, int permission, String[] strings) {
        // Remembers which page asked, so the system's result can be routed back to that holder
        // alone.
        mViewHolderRequestingPermission = viewHolder;
        requestPermissions(permission, strings);
    }

    @Override
    public boolean hasRecordAndAudioPermission() {
        return hasSystemPermission(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a permanent focus loss is acted on. Gains and transient losses, including duck-able
        // ones, are ignored.
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_LOSS:
                audioFocusLoss();
                break;

            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            default:
                break;
        }
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            pageVH.onFragmentVisibilityChanged(isVisibleToUser);
        }
    }

    public void doRefreshLiveVideoCalled() {
        // Clears the auto-start flag before asking the presenter to refresh, so the reload does
        // not start streams automatically.
        hasAttemptedToStream(false);
        getPresenter().doRefreshCalled(this);
    }

    private boolean isConnected() {
        return Connectivity.isConnected(getContext());
    }

    /**
     * @return whether the live video card should be refreshed
     */
    public boolean shouldRefreshLiveVideo() {
        return getPresenter().shouldRefreshCard();
    }

    public boolean hasCameraItems() {
        return getPresenter() != null && getPresenter().hasCameraItems();
    }

    protected List<VideoPageViewHolder> getVisibleViewHolders() {
        // Returns only children currently attached to the recycler, and an empty list when the
        // recycler has not been set up yet. Each child is cast to VideoPageViewHolder, so the
        // adapter must produce only that holder type.
        final int childCount = mRecyclerViewPager != null ? mRecyclerViewPager.getChildCount() : 0;
        final List<VideoPageViewHolder> visibleViews = new ArrayList<>(childCount);
        for (int i = 0; i < childCount; i++) {
            visibleViews.add((VideoPageViewHolder) mRecyclerViewPager.getChildViewHolder(mRecyclerViewPager.getChildAt(i)));
        }
        return visibleViews;
    }

    protected VideoPageViewHolder getSelectedViewHolder() {
        VideoPageViewHolder selected = null;
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            // Picks the holder whose left edge is closest to the recycler's left edge. Example:
            // lefts of -300 and 780 give 300 < 780, so the first is selected. The result is null
            // when no children are attached.
            if (selected == null || Math.abs(selected.itemView.getLeft()) > Math.abs(pageVH.itemView.getLeft())) {
                selected = pageVH;
            }
        }
        return selected;
    }

    @Override
    public void setImageFade(ImageView imageView) {
        setButtonFade(imageView);
    }

    @Override
    public boolean isTwoWayAudioEnabled() {
        return true;
    }

    @Override
    public void startTroubleshootFragment(int cameraId) {
        startNewFragment(TroubleshootWebViewFragment.newInstance(cameraId, 20), true);
    }

    @Override
    public void startFullscreenFragment(String macAddress) {
        // Wraps the MAC under "MAC_ADDRESS" and opens the landscape fullscreen activity, which
        // builds its live fragment lazily from these arguments.
        final Bundle args = BundleUtils.newBundle("MAC_ADDRESS", macAddress);
        final Intent intent = LandscapeFullscreenActivity.getLandscapeFullscreenActivityIntent(getContext(),
                new LandscapeFullscreenActivity.LiveLazyFragmentInitializer(), args, true);
        startActivity(intent);
    }

    @Override
    public float getSpeakerVolume(int selectedCustomerId, CameraListItem selectedCamera) {
        return getAlarmActivity().getUpstreamCameraSpeakerVolume(selectedCustomerId, selectedCamera);
    }

    @Override
    public void requestAudioFocus(CameraListItem selectedCamera) {
        // After requesting focus for the music stream, mutes every other visible page, so only the
        // selected camera plays sound.
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        for (VideoPageViewHolder vh : getVisibleViewHolders()) {
            if (!vh.isHandlingCamera(selectedCamera)) {
                vh.setSpeakerEnabled(false);
            }
        }
    }

    @Override
    public void abandonAudioFocus() {
        // Keeps audio focus while any visible page still has its speaker on. Focus is given up
        // only when none do.
        for (VideoPageViewHolder vh : getVisibleViewHolders()) {
            if (vh.isSpeakerEnabled()) {
                return;
            }
        }
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public boolean hasConnectivity() {
        return isConnected();
    }

    @Override
    public void updateCameraItemList(List<CameraListItem> cameraListItems, List<String> cameraDescriptions,
                                     int initialPosition, boolean isCameraSelectorEnabled) {
        // Incoming data hides the no-cameras view before the adapter and spinner are refilled.
        // Whether the spinner is enabled comes from the presenter in updateCameraSelector.
        if (mNoCamerasView != null) {
            mNoCamerasView.setVisibility(View.GONE);
        }
        addDotsIndicator();
        mSwipePageAdapter.setAdapterItems(cameraListItems);
        mSwipePageAdapter.notifyDataSetChanged();
        updateCameraSelector(cameraDescriptions);

        // Jumps only when the list is non-empty, a position was given and it differs from the
        // current one. Example: initialPosition 2 with mLastPosition 2 leaves the view where it
        // is.
        if (!cameraListItems.isEmpty() && initialPosition != RecyclerView.NO_POSITION && initialPosition != mLastPosition) {
            moveToLastSelectedCamera(initialPosition, true);
        }

    }

    protected void moveToLastSelectedCamera(int initialPosition, final boolean fromSwipeOrUpdate) {
        // mLastPosition is set before selecting, so the hasScrolled call after the resulting
        // scroll sees the same position and does not select it again.
        mLastPosition = initialPosition;
        selectCamera(mLastPosition, fromSwipeOrUpdate);
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean hasExternalPushToTalkButton() {
        return mPttVertical != null;
    }

    @Override
    public void showExternalPushToTalkButton(VideoPageViewHolder vh, boolean show) {
        if (mPttVertical != null) {
            // Only the page nearest the left edge may show or hide the external push-to-talk
            // button. Requests from other pages are ignored.
            final VideoPageViewHolder selected = getSelectedViewHolder();
            if (vh == selected) {
                mPttVertical.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        }
    }

    @Override
    public void minimizeFullscreen() {
        //unused when not in full screen activity
    }

    @Override
    public void lockMenus(boolean lock) {
        // The cast requires this fragment to be hosted by MainActivity.
        final MainActivity activity = (MainActivity) getAlarmActivity();
        activity.lockMenuAndHistoryDrawers(lock);
    }

    public void onPushToTalk(boolean isPushed) {
        // Push-to-talk goes to the page nearest the left edge, and is dropped when no page is
        // attached.
        final VideoPageViewHolder vh = getSelectedViewHolder();
        if (vh != null) {
            vh.onExternalPushToTalkButtonPushed(isPushed, mPttVertical);
        }
    }

    @Override
    public void showGeneralOverlay(boolean showControls) {

    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return false;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return false;
    }

    private void recordNowOkDialogButtonClicked(final String mac) {
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            // Every visible page whose selected camera has this MAC receives the callback, not
            // only the first.
            if (pageVH.getPresenter().getSelectedCamera().getMacAddress().equals(mac)) {
                pageVH.recordNowOkDialogButtonClicked(mac);
            }
        }

    }

    private void presetDialogPresetSelected(final String mac, boolean cameraSupportsEnhancedMode, PanTiltPreset preset) {
        getPresenter().presetDialogSelected(mac, cameraSupportsEnhancedMode, preset);
    }

    private void audioFocusLoss() {
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            pageVH.audioFocusChangedAudioFocusLoss();
        }
    }

    @Override
    public void keepScreenOn(boolean keepOn) {
        super.keepScreenOn(keepOn);
    }

    protected void initCameraSpinner(View content) {
        mCameraSpinner = (DynamicWidthSpinner) content.findViewById(R.id.video_camera_spinner);
        // The adapter starts empty. updateCameraSelector fills it each time the presenter sends
        // camera descriptions.
        mCameraSpinnerAdapter = new BrandedSpinnerAdapter(getApplicationInstance(), mCameraSpinner,
                R.layout.camera_spinner_item, R.layout.camera_spinner_item, new ArrayList<String>());
        mCameraSpinner.setAdapter(mCameraSpinnerAdapter);

        mCameraSpinner.setOnDisplayListListener(new DynamicWidthSpinner.OnDisplayListListener() {
            @Override
            public void onDisplayList() {
                // Opening the dropdown stops the visible pages from auto-hiding their controls
                // while the list is shown.
                for (VideoPageViewHolder vh : getVisibleViewHolders()) {
                    vh.cancelHideControls();
                }
            }
        });

        mCameraSpinner.setOnItemSelectedListener(spinnerOnItemSelectedListener);

        setCameraSpinnerBackground();
        // This container is what the layout observers and updateCameraSelectorMargin position, so
        // it must be found here before onResume.
        mCameraSelectorContainer = content.findViewById(R.id.general_video_overlay);
    }

    protected void setCameraSpinnerBackground() {
        mCameraSpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.video_camera_spinner_background));
    }

    protected void updateCameraSelectorMargin() {
        RelativeLayout.LayoutParams cameraSpinnerLayoutParams = (RelativeLayout.LayoutParams) mCameraSelectorContainer.getLayoutParams();
        // The count is capped at 5, so the dots width used for the margin stops growing after five
        // cameras.
        int numberOfCameras = Math.min(getPresenter().getCameraList().size(), 5);
        int dotsOffset = DotsPagerIndicatorDecoration.getTotalDotIndicatorWidth(numberOfCameras) / 2;
        int recyclerOffset = mRecyclerWidth / 2;

        // Example: with a recycler width of 1080 and any camera count, the end margin is 540 plus
        // half of the dots row width for at most 5 dots.
        int marginEnd = recyclerOffset + dotsOffset;

        cameraSpinnerLayoutParams.setMarginEnd(marginEnd);
        mCameraSelectorContainer.setLayoutParams(cameraSpinnerLayoutParams);
    }

    private void updateCameraSelectorHeight(final int numberOfCameras) {
        // Lists of four or fewer cameras keep the default dropdown height. Longer lists are capped
        // at four item heights; for example, 6 cameras give a popup 4 × video_camera_dropdown_item
        // tall. isAdded guards the resource lookup.
        if (numberOfCameras > 4 && isAdded()) {
            try {
                // Reads Spinner's private mPopup field through reflection, because the dropdown
                // height cannot be set through Spinner's public API here.
                final Field popup = Spinner.class.getDeclaredField("mPopup");
                popup.setAccessible(true);
                final ListPopupWindow popupWindow = (ListPopupWindow) popup.get(mCameraSpinner);
                popupWindow.setHeight(getViewContext().getResources().getDimensionPixelSize(R.dimen.video_camera_dropdown_item) * 4);
            } catch (NoClassDefFoundError | ClassCastException | NoSuchFieldException | IllegalAccessException e) {
                AlarmLogger.e(e, "Camera Selector popup field not found on LiveCameraFragment");
            }
        }
    }

    private void updateCameraSelector(List<String> cameraDescriptionList) {
        if (mCameraSpinnerAdapter != null) {
            // The list is cleared before adding, so repeated updates replace the entries rather
            // than appending duplicates.
            mCameraSpinnerAdapter.clear();
            mCameraSpinnerAdapter.addAll(cameraDescriptionList);
            mCameraSpinnerAdapter.notifyDataSetChanged();

            final boolean enabled = getPresenter().isCameraSelectorEnabled();
            mCameraSpinner.setEnabled(enabled);

            updateCameraSelectorHeight(cameraDescriptionList.size());
        }
    }

    protected void selectCamera(int selectedPosition, final boolean fromSwipeOrUpdate) {
        if (mCameraSpinner != null) {
            // The presenter is told where the selection came from before setSelection, because the
            // item-selected listener asks the presenter whether the pick came from the popup.
            getPresenter().setOnCameraSelectedFromSwipeOrUpdate(fromSwipeOrUpdate);
            mCameraSpinner.setSelection(selectedPosition);
        }
    }

    @Override
    public void liveCameraChanged(CameraListItem camera, boolean shouldAutoStart) {
        for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
            if (pageVH.getPresenter().getSelectedCamera().getMacAddress().equals(camera.getMacAddress())) {
                // The two-way audio UI is hidden before the camera item is rebound on each
                // matching page.
                pageVH.showTwoWayAudioUi(false);
                pageVH.setCameraItem(camera, shouldAutoStart);
            }
        }
    }

    @Override
    public void handleEnhanceCameraResponse(final int deviceId, boolean succeeded) {
        for (VideoPageViewHolder vh : getVisibleViewHolders()) {
            // Only the first visible page showing this device id receives the response.
            if (vh.getPresenter().getSelectedCamera().getDeviceId() == deviceId) {
                vh.handleEnhanceCameraResponse(succeeded);
                break;
            }
        }

    }

    @Override
    public void handleUnenhanceCameraResponse(int deviceId, boolean succeeded) {
        for (VideoPageViewHolder vh : getVisibleViewHolders()) {
            if (vh.getPresenter().getSelectedCamera().getDeviceId() == deviceId) {
                vh.handleUnenhanceCameraResponse(succeeded);
                break;
            }
        }
    }

    @Override
    public void handlePanTiltPresetResponse(String macAddress, boolean isInEnhanceMode) {
        for (VideoPageViewHolder vh : getVisibleViewHolders()) {
            if (vh.getPresenter().getSelectedCamera().getMacAddress().equals(macAddress)) {
                vh.handlePanTiltPresetResponse(isInEnhanceMode);
                break;
            }
        }
    }


    protected void addDotsIndicator() {
        // Removing before adding keeps a single copy of the dots decoration on the recycler across
        // repeated list updates.
        mRecyclerViewPager.removeItemDecoration(mDotsPagerIndicator);
        mRecyclerViewPager.addItemDecoration(mDotsPagerIndicator);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results arriving with no pending requester are dropped. The field is cleared so a later
        // result is not sent to a stale holder.
        if (mViewHolderRequestingPermission != null) {
            mViewHolderRequestingPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
            mViewHolderRequestingPermission = null;
        }
    }

    @Override
    public void startCameraSettingsView() {

    }

    @Override
    public void disableSettingsButton() {

    }

    @Override
    public void showNoCameraItemsView() {
        if (mNoCamerasView != null) {
            mNoCamerasView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getNumberOfCameras() {
        return getPresenter().getCameraList().size();
    }

    @Override
    public void onTokenExpired() {
        getPresenter().onTokenExpired();
    }

    @Override
    public void hasAttemptedToStream(final boolean hasAttemptedToStream) {
        // Without streaming permission, every bound holder, including off-screen ones, shows the
        // no-permission text. With permission, the flag is stored and each holder's restart icon
        // is updated.
        if (!getPresenter().hasStreamingPermission()) {
            for (VideoPageViewHolder vh : mSwipePageAdapter.getBoundViewHolders()) {
                vh.showNoStreamingPermissionsText();
            }
        } else {
            getPresenter().setShouldAutoStartWhenSwiping(hasAttemptedToStream);
            final boolean shouldAutostart = getPresenter().shouldAutoStartWhenSwiping();
            for (VideoPageViewHolder vh : mSwipePageAdapter.getBoundViewHolders()) {
                // When auto-start is on, bound holders that are not attached and not already
                // showing a loading icon get the restart layout, so off-screen pages show the
                // restart layout when swiped in.
                if (shouldAutostart && !vh.isRestartLayoutUsingLoadingIcon() && !getVisibleViewHolders().contains(vh)) {
                    vh.showRestartLayout(true);
                }
                vh.updateRestartLayoutIcon(shouldAutostart);
            }
        }
    }

    @Override
    public boolean shouldAutostartWhenSwiping() {
        return getPresenter().shouldAutoStartWhenSwiping();
    }


    @Override
    public void vibrate() {
        mVibrator.vibrate();
    }

    @Override
    public void trackStreamStart() {
        getPresenter().trackStreamStart(this);
    }

    /**
     * Forwards a spinner selection only when the position changes, and debounces the presenter
     * call by 200 ms, so a burst of swipes reports only the last camera.
     */
    private class FireOnceOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        /**
         * Kept separately from the fragment's mLastPosition. A spinner pick at the current
         * position is ignored here.
         */
        private int mmLastPos = -1;

        private Runnable mmItemSelectedRunnable = new Runnable() {
            public void run() {
                onItemSelected();
            }
        };

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (position != mmLastPos) {
                mmLastPos = position;

                // If the camera is
                // not being selected
                // from the popup,
                // then it's being
                // scrolled to
                // from the recycler.
                if (getPresenter().isCameraSelectedFromSpinnerPopup()) {
                    // A pick from the popup counts as an attempt to stream, which turns on
                    // auto-start for pages reached by swiping.
                    hasAttemptedToStream(true);
                }

                // Keeps the recycler on the chosen page. For selections that started from a swipe,
                // it is already at this position.
                mRecyclerViewPager.scrollToPosition(position);

                // Cancelling the pending runnable before posting restarts the 200 ms wait on each
                // new position.
                mUiThreadHandler.removeCallbacks(mmItemSelectedRunnable);
                mUiThreadHandler.postDelayed(mmItemSelectedRunnable, 200);
            }
        }

        private void onItemSelected() {
            // mmLastPos is read when the runnable runs, so the presenter receives the latest
            // position, not the one that first scheduled it.
            getPresenter().cameraSelected(LiveCameraFragment.this, mmLastPos);
            for (VideoPageViewHolder vh : getVisibleViewHolders()) {
                vh.restartHideControlsIfRequired();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing here
        }
    }

    @Override
    public void enhanceButtonClicked(LiveVideoView view, LiveVideoPresenter presenter) {
        getPresenter().enhanceButtonClicked(view, presenter);
    }

    @Override
    public String getEventSource() {
        // The source is removed from the arguments as it is read, so it is meant to be read only
        // once.
        return BundleUtils.getAndRemoveString(getArguments(), "EVENT_SOURCE");
    }
}
