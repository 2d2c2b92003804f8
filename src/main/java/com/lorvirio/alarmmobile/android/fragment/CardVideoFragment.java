package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

/**
 * Dashboard card that hosts a LiveCameraFragment as a child fragment; most behaviour is delegated
 * to that child once it exists.
 */
public class CardVideoFragment extends AlarmCardFragment implements ReorderableCard {

    private LiveCameraFragment liveCameraFragment;

    @Override
    protected boolean isComposedWithChildFragments() {
        return true;
    }

    @Override
    protected void init(View rootView) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The LiveCameraFragment is added here rather than in init, once the view exists,
        // so it can be added as a child fragment
        if (view != null) {
            createLiveCameraFragment(savedInstanceState);
        }
    }

    /**
     * Reuses the child saved in onSaveInstanceState when the state is restored, or the one still held
     * by the child fragment manager, otherwise creates a new one; the isAdded check keeps a restored
     * child from being added a second time.
     */
    private void createLiveCameraFragment(Bundle savedInstanceState) {
        FragmentManager fragmentManager = getChildFragmentManager();

        // Note: To avoid creating the fragment twice, we need to look up the fragment instance that
        //       was saved at the time of the onSaveInstanceState callback.
        if (savedInstanceState != null) {
            liveCameraFragment = (LiveCameraFragment)fragmentManager.getFragment(savedInstanceState, "live_video_fragment");
        }

        if (liveCameraFragment == null) {
            liveCameraFragment = (LiveCameraFragment)fragmentManager.findFragmentByTag("live_video_fragment");
        }

        if (liveCameraFragment == null) {
            liveCameraFragment = LiveCameraFragment.newInstance("Dashboard");
        }

        if (!liveCameraFragment.isAdded()) {
            // commitNow adds the child synchronously, so liveCameraFragment is attached before any
            // refresh or permission callback reaches it.
            fragmentManager.beginTransaction()
                    .add(R.id.live_camera_fragment, liveCameraFragment, "live_video_fragment")
                    .commitNow();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropping the reference means callbacks after the view is gone see null and skip the
        // child rather than touching a detached fragment.
        liveCameraFragment = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        FragmentManager fragmentManager = getChildFragmentManager();

        // Only a fragment that is currently added can be saved
        if (liveCameraFragment != null && liveCameraFragment.isAdded()) {
            fragmentManager.putFragment(outState, "live_video_fragment", liveCameraFragment);
        }
    }

    /**
     * With no child yet there is nothing to ask, so the card always refreshes.
     */
    @Override
    protected boolean shouldRefreshCard() {
        return liveCameraFragment != null ? liveCameraFragment.shouldRefreshLiveVideo() : true;
    }

    /**
     * The card is hidden when shouldShowCard rejects it, or when the child reports no camera items
     * after its refresh; with no child nothing happens.
     */
    @Override
    protected void doRefreshCard() {
        if (!shouldShowCard(this)) {
            toggleCard(false);
        }
        else if (liveCameraFragment != null) {
            liveCameraFragment.doRefreshLiveVideoCalled();
            if (!liveCameraFragment.hasCameraItems()) {
                toggleCard(false);
            }
        }
    }

    @Override
    protected boolean usesCardOverlay() { return false; }

    public int getCardTitleResource() { return R.string.menu_video; }

    public Class getCardDataClass() { return GetCameraListResponse.class; }

    /**
     * True only for a camera list response holding at least one camera; any other response type
     * counts as no data.
     */
    public <T extends BaseResponse> boolean cardHasData(T response) {
        return response instanceof GetCameraListResponse && ((GetCameraListResponse)response).getCameraList().size() > 0;
    }

    protected int getContentLayoutResource() { return R.layout.card_video_fragment; }

    public int getContainerId() { return 2113929225; }

    public int getContainerParentId() { return 2097152009; }

    public int getCardTypeEnum() { return 2; }

    protected AlarmFragment getFragmentToLaunch() { return new VideoFragmentMvp(); }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new VideoPermissionsChecker();
    }

    /**
     * Permission results reach the card rather than the child, so they are forwarded to the live
     * camera fragment when it exists.
     */
    @Override
    public void onNestedRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (liveCameraFragment != null) {
            liveCameraFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
