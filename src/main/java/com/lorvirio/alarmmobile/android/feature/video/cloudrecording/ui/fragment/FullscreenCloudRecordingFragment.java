/*
 * Landscape fullscreen variant of the cloud recording screen that reuses CloudRecordingFragment
 * and then restyles the inflated layout. The restyled layout has a black background, light gray
 * status text, a minimize icon in place of maximize, and 8 dp side margins on the bottom sheet
 * container. It reports itself as landscape fullscreen and shows no spinner. The camera list,
 * camera settings and settings-button calls do nothing here. Going live attaches the live
 * fullscreen fragment, while minimizing finishes the hosting activity.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.feature.video.live.fragment.FullscreenLiveCameraFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

import java.util.List;

public class FullscreenCloudRecordingFragment extends CloudRecordingFragment {
    /**
     * Margin in dp for the left and right sides of the bottom sheet container; it is converted to
     * pixels only when applied in setLayoutMarginParams.
     */
    private static int FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN = 8;

    /**
     * Creates a new instance of the FullscreenCloudRecordingFragment with the given arguments.
     *
     * @param args Arguments for constructing an instance of the Fragment.
     * @return The new fragment instance.
     */
    public static FullscreenCloudRecordingFragment newInstance(Bundle args) {
        FullscreenCloudRecordingFragment fragment = new FullscreenCloudRecordingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean isLandscapeFullscreen() {
        return true;
    }

    /**
     * The super call must run first, because the restyling below uses the view and the fields
     * mSVRMessageText and mMaximizeMinimizeScreenButton that it sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Let fragment inflate the view and save references to the fullscreen elements
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // set root background to black
        View layoutContainer = view.findViewById(R.id.svr_frame_layout);
        layoutContainer.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));

        // set status message text color
        mSVRMessageText.setTextColor(ContextCompat.getColor(getContext(), R.color.light_gray));

        // replace maximize with minimize icon
        ImageView iconView = (ImageView) mMaximizeMinimizeScreenButton.findViewById(R.id.ccr_maximize_minimize_screen_button_icon);
        iconView.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icn_video_minimize));

        View bottomSheetParent = view.findViewById(R.id.bottom_sheet_parent);
        // Only the left and right margins get the 8 dp value; top and bottom are set to 0,
        // replacing whatever margins the layout declared.
        setLayoutMarginParams(bottomSheetParent,
                FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN, 0,
                FULLSCREEN_BOTTOM_SHEETS_START_AND_END_MARGIN, 0);

        return view;
    }

    private void setLayoutMarginParams(View view,
                                       int left, int top,
                                       int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged; requestLayout is needed
        // so the new margins take effect on the next layout pass.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(
                    ScreenUtils.dpToPixels(left),
                    ScreenUtils.dpToPixels(top),
                    ScreenUtils.dpToPixels(right),
                    ScreenUtils.dpToPixels(bottom));
            view.requestLayout();
        }
    }

    /**
     * Reports no spinner; together with the empty overrides below, this fragment drops the camera
     * choice and settings actions.
     */
    @Override
    public boolean hasSpinner() {
        return false;
    }

    @Override
    public void setCameraList(List<String> associatedCameras, int currentCameraPosition) {
    }

    @Override
    public void startCameraSettingsView() {
    }

    @Override
    public void disableSettingsButton() {

    }

    @Override
    public void goToLiveLandscapeFullscreen() {
        // Attaches the live fullscreen fragment to the same activity, passing "Continuous Cloud"
        // as its argument.
        getAlarmActivity().attachFragment(FullscreenLiveCameraFragment.newInstance("Continuous Cloud"), false, true);
    }

    @Override
    public void minimizeView() {
        // Minimizing leaves fullscreen by finishing the hosting activity rather than swapping
        // fragments; nothing happens when no activity is returned.
        Activity activity = getAlarmActivity();
        if (activity != null) {
            getAlarmActivity().finish();
        }
    }
}
