/*
 * Full-screen variant of the live camera screen. The factories build an argument bundle from a MAC
 * address and an event source, and onCreateView copies the launch flags into the presenter before
 * the base view is built. The fragment inflates a full-screen layout with a close button and
 * empties the base hooks for the dots indicator, menus and tree observers. Showing the overlay
 * makes the close button and camera selector visible at once; hiding it slides both up and sets
 * each to GONE when its animation ends. Closing finishes the hosting activity.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenter;
import com.lorvirio.alarmmobile.android.feature.video.live.presenter.MultipleLiveVideoPresenterImpl;
import com.lorvirio.alarmmobile.android.fragment.LiveCameraFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.util.List;

public class FullscreenLiveCameraFragment extends LiveCameraFragment {
    private ImageView mCloseFullscreenButton;
    private Animation mCloseButtonSlideUpAnimation;
    private Animation mCameraSelectorSlideUpAnimation;

    /**
     * Stores the MAC address under the key that onCreateView later passes to the presenter, along
     * with the event source.
     */
    public static FullscreenLiveCameraFragment newInstance(String macAddress, String eventSource) {
        Bundle bundle = BundleUtils.newBundle("MAC_ADDRESS", macAddress);
        bundle.putString("EVENT_SOURCE", eventSource);
        return newInstance(bundle);
    }

    public static FullscreenLiveCameraFragment newInstance(Bundle bundle) {
        FullscreenLiveCameraFragment frag = new FullscreenLiveCameraFragment();
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * With no MAC address in the bundle, onCreateView passes null to setMacAddress.
     */
    public static FullscreenLiveCameraFragment newInstance(String eventSource) {
        FullscreenLiveCameraFragment frag = new FullscreenLiveCameraFragment();
        frag.setArguments(BundleUtils.newBundle("EVENT_SOURCE", eventSource));
        return frag;
    }

    /**
     * Falls back to no MAC address when the bundle holds no shortcut details; both paths tag the
     * event source as App Shortcut.
     */
    public static FullscreenLiveCameraFragment newInstanceFromShortcut(Bundle args) {
        VideoShortcutDetails shortcutDetails = (VideoShortcutDetails) args.getParcelable("SHORTCUT_DETAILS");
        if (shortcutDetails != null) {
            return newInstance(shortcutDetails
                    .getMacAddress(), "App Shortcut");
        }
        else {
            return newInstance("App Shortcut");
        }
    }

    @Override
    public MultipleLiveVideoPresenter createPresenter() {
        // The presenter is labelled Fullscreen, the same string getLocation returns.
        return new MultipleLiveVideoPresenterImpl(getAlarmApplication(), "Fullscreen");
    }

    @Override
    protected void updateCameraSelectorMargin() { }

    @Override
    protected void initDotsIndicator() { }

    @Override
    protected void addDotsIndicator() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before super.onCreateView, so the presenter already has its camera limit, device id
        // and MAC address when the base builds the view.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Missing boolean keys read as false, and a missing DEVICE_ID becomes -1.
            mShouldPlaySoundByDefault = arguments.getBoolean("SHOULD_PLAY_SOUND_BY_DEFAULT");
            boolean limitToOneCamera = arguments.getBoolean("LIMIT_TO_ONE_CAMERA");
            getPresenter().setLimitToOneCamera(limitToOneCamera);
            getPresenter().setDeviceId(arguments.getInt("DEVICE_ID", -1));
            getPresenter().setMacAddress(arguments.getString("MAC_ADDRESS"));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View inflate(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.live_fullscreen_fragment, container, false);
    }

    @Override
    public void onViewCreated(View content, Bundle savedInstanceState) {
        super.onViewCreated(content, savedInstanceState);

        mCloseFullscreenButton = (ImageView) content.findViewById(R.id.video_close_fullscreen_button);

        mCloseFullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                minimizeFullscreen();
            }
        });

        doRefreshLiveVideoCalled();

        initAnimations();
    }

    /**
     * Loads the slide-up animation twice, so the close button and the camera selector each get
     * their own instance and listener, and each hides only its own view when it finishes.
     */
    private void initAnimations() {
        mCloseButtonSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCloseButtonSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCloseFullscreenButton.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });

        mCameraSelectorSlideUpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
        mCameraSelectorSlideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                mCameraSelectorContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
    }

    @Override
    public boolean isFullscreen() {
        return true;
    }

    @Override
    public boolean locksToLandscape() {
        return true;
    }

    @Override
    public void updateCameraItemList(List<CameraListItem> cameraListItems, List<String> cameraDescriptions, int initialPosition, boolean isCameraSelectorEnabled) {
        // Lets the presenter choose the starting camera from the list and the suggested index
        // before the base fragment applies that position.
        int position = getPresenter().getSelectedPosition(cameraListItems, initialPosition);
        super.updateCameraItemList(cameraListItems, cameraDescriptions, position, isCameraSelectorEnabled);
    }

    @Override
    public boolean showOverlayedFullScreenButton() {
        return true;
    }

    @Override
    public void minimizeFullscreen() {
        // Closing finishes the whole activity rather than just this fragment, and a null activity
        // is skipped.
        Activity activity = getAlarmActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void showGeneralOverlay(boolean shouldShow) {
        changeGeneralOverlayVisibility(shouldShow);
    }

    private void changeGeneralOverlayVisibility(boolean shouldShow) {
        if (shouldShow) {
            mCloseFullscreenButton.setVisibility(View.VISIBLE);
            mCameraSelectorContainer.setVisibility(View.VISIBLE);
        } else {
            // Animating only while the button is visible stops repeated hide calls from replaying
            // the slide; the selector's own visibility is not checked, so it follows the button.
            if (mCloseFullscreenButton.getVisibility() == View.VISIBLE) {
                mCloseFullscreenButton.startAnimation(mCloseButtonSlideUpAnimation);
                mCameraSelectorContainer.startAnimation(mCameraSelectorSlideUpAnimation);
            }
        }
    }

    @Override
    protected int getRecyclerItemLayout() {
        // Fullscreen rows use their own item layout instead of the base one.
        return R.layout.video_camera_item_fullscreen;
    }

    @Override
    public void lockMenus(boolean lock) { }

    @Override
    protected void registerRecyclerTreeObserver() { }

    @Override
    protected void registerCameraSelectorTreeObserver() { }

    @Override
    protected void setCameraSpinnerBackground() {
        mCameraSpinner.setBackground(getResources().getDrawable(R.drawable.background_camera_button));
    }

    @Override
    protected String getLocation() {
        return "Fullscreen";
    }

    @Override
    public boolean showHistory() {
        return false;
    }
}
