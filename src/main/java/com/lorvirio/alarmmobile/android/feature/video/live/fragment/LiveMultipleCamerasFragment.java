/*
 * Shows every camera in a vertical, non-snapping list of live video pages, built on the shared
 * live camera fragment and driven by a MultipleLiveVideoPresenter. Most overrides switch off pager
 * features the base uses for a swiping layout, such as the spinner, dots, snapping, margins and
 * tree observers. A local broadcast with action CLOUD_TO_LIVE is received only between onStart and
 * onStop, and it stores a play flag in the fragment arguments. The next time the fragment becomes
 * visible it consumes that flag and scrolls to the presenter's last selected camera.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.fragment.VideoPageViewHolder;
import com.lorvirio.alarmmobile.android.fragment.VideoSettingsFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BundleUtils;

public class LiveMultipleCamerasFragment extends LiveCameraFragment {

    /**
     * Created in onCreate, so registering in onStart and unregistering in onStop always use the
     * same instance.
     */
    private LiveMultipleCamerasBroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;
    /**
     * Kept from onCreateOptionsMenu so that disableSettingsButton can disable it later; it stays
     * null until the menu has been created.
     */
    private MenuItem mSettingsButton;

    /**
     * A null args is replaced by an empty Bundle, so the arguments that the receiver writes and
     * the visibility handler reads are never null.
     */
    public static LiveMultipleCamerasFragment newInstance(Bundle args) {
        Bundle liveBundle = args == null ? new Bundle() : args;
        LiveMultipleCamerasFragment liveCamerasFragment = new LiveMultipleCamerasFragment();
        liveCamerasFragment.setArguments(liveBundle);
        liveCamerasFragment.removePresenterFromCacheIfPresent();
        return liveCamerasFragment;
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // Uses the same "Feature Screen" location string that getLocation returns.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), "Feature Screen");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // A click is forwarded to the presenter rather than opening settings here;
        // startCameraSettingsView below is the view method that opens the settings screen.
        mSettingsButton = initializeMenuGlyphButton(menu, 1, R.string.settings, R.string.video_settings, R.drawable.icn_cog, new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                getPresenter().settingsMenuItemClicked();
            }
        });

        getAlarmActivity().updateForFragmentProperties(this);

        getPresenter().onCreateOptionsMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBroadcastReceiver = new LiveMultipleCamerasBroadcastReceiver();
        mIntentFilter = new IntentFilter("CLOUD_TO_LIVE");
    }

    @Override
    public void onStart() {
        super.onStart();

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mBroadcastReceiver, mIntentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pairs with the registration in onStart, so broadcasts sent while the fragment is stopped
        // are not delivered and set no play flag.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void disableSettingsButton() {
        super.setMenuItemEnabled(mSettingsButton, false);
    }

    @Override
    protected void attachSnapper() {
        //No snapping in the vertical list
    }

    @Override
    protected void initCameraSpinner(View pView) {
        //This fragment doesn't have a spinner
    }

    @Override
    protected int getRecyclerOrientation() {
        // vertical
        return 1;
    }

    @Override
    protected boolean scrollsHorizontally() {
        return false;
    }

    @Override
    protected int getRecyclerItemLayout() {
        return R.layout.video_camera_item_rounded;
    }

    @Override
    protected void addDotsIndicator() {
        //Not using a pager
    }

    @Override
    public void startCameraSettingsView() {
        startNewFragment(new VideoSettingsFragment(), true);
    }

    @Override
    protected void updateCameraSelectorMargin() {
        //No margin needed
    }

    @Override
    protected void registerRecyclerTreeObserver() {
        //Not needed here
    }

    @Override
    protected void registerCameraSelectorTreeObserver() {
        //This fragment doesn't have a spinner
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.live_video_fragment, parent, false);
    }

    @Override
    public void onViewCreated(View content, Bundle savedInstanceState) {
        super.onViewCreated(content, savedInstanceState);

        mNoCamerasView = content.findViewById(R.id.video_live_root_view_no_cameras_text);

        // Runs a refresh each time the view is created, after the no-cameras view field has been
        // assigned.
        doRefreshLiveVideoCalled();
    }

    /**
     * Scrolls the list at once, then after 200 ms tells the presenter which position was picked,
     * but only for direct picks. For example, selectCamera(3, false) scrolls to row 3 and 200 ms
     * later calls cameraSelected(this, 3), while selectCamera(3, true) only scrolls.
     */
    @Override
    protected void selectCamera(final int pPosition, final boolean pFromSwipeOrUpdate)
    {
        mRecyclerViewPager.scrollToPosition(pPosition);

        Runnable mPlayCameraRunnable = new Runnable() {
            @Override
            public void run() {
                if (!pFromSwipeOrUpdate) {
                    getPresenter().cameraSelected(LiveMultipleCamerasFragment.this, pPosition);
                }
            }
        };
        // Posted through the UI thread handler, so the presenter call runs on the main thread
        // after the scroll has been issued.
        mUiThreadHandler.postDelayed(mPlayCameraRunnable, 200);
    }

    @Override
    protected void scrollStateChanged(int pNewState) {
        // 0 is the idle scroll state
        if (pNewState == 0) {
            // Pages are displayed only once the list settles, not on every intermediate scroll
            // state.
            for (VideoPageViewHolder pageVH : getVisibleViewHolders()) {
                pageVH.displayVideoPage();
            }
        }
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    @Override
    public boolean isTwoWayAudioEnabled() {
        return false;
    }

    @Override
    public boolean shouldDisplayCameraNameOverlay() {
        return true;
    }

    @Override
    public boolean locksToLandscape() {
        return false;
    }

    /**
     * Since isFullscreen is always false here, minimizing just closes this fragment.
     */
    @Override
    public void minimizeFullscreen() {
        finishFragment();
    }

    public static String getTitle() {
        return AlarmMobile.getApplicationInstance().getString(R.string.video_live);
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean hasActionBarShadow() {
        return false;
    }

    @Override
    protected void setCameraSpinnerBackground() {
        //Not using a spinner
    }

    @Override
    protected String getLocation() {
        return "Feature Screen";
    }

    @Override
    protected void onFragmentVisibilityChanged(boolean isVisibleToUser) {
        super.onFragmentVisibilityChanged(isVisibleToUser);
        MultipleLiveVideoPresenter presenter = getPresenter();
        Bundle bundle = getArguments();

        // Acts only when the fragment becomes visible and the flag set by the broadcast receiver
        // is present; the flag is read with BundleUtils.getAndRemoveBoolean. If the presenter
        // reports position 2, the list moves to camera 2, while -1 means there is no last
        // selection and nothing moves.
        if (isVisibleToUser && BundleUtils.getAndRemoveBoolean(bundle, "PLAY_SELECTED_CLOUD_CAMERA_IN_LIVE")) {
            int position = presenter.getLastSelectedCameraPosition();
            if (position != -1) {
                moveToLastSelectedCamera(position, false);
            }
        }
    }

    //Used when a camera is clicked on to be taken from the cameras fragment to the live fragment
    private class LiveMultipleCamerasBroadcastReceiver extends BroadcastReceiver {
        /**
         * Copies the flag from the intent extras into the fragment arguments for
         * onFragmentVisibilityChanged to consume. Bundle.getBoolean returns false when the key is
         * absent, so an intent that has extras but no flag clears any pending flag. If the intent
         * has no extras or the fragment has no arguments, nothing changes.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            Bundle fragBundle = getArguments();
            if (bundle != null && fragBundle != null)
            {
                fragBundle.putBoolean("PLAY_SELECTED_CLOUD_CAMERA_IN_LIVE",
                        bundle.getBoolean("PLAY_SELECTED_CLOUD_CAMERA_IN_LIVE"));
            }
        }
    }
}
