/*
 * Hosts the video feature as a tabbed pager whose pages depend on the selected account's
 * permissions. Each tab has a fixed key: 0 live, 1 saved clips, 2 SVR, 3 cloud recording.
 * getFragmentsToInitialize builds the ordered list of permitted keys with their arguments, and
 * NestedFragmentAdapter turns each entry into a child fragment and page title. Tabs that are not
 * permitted are left out, so a key and a pager position can differ. A launch key from the
 * arguments is therefore converted with getPagerIndexForTabKey, while mCurrentTabId and the saved
 * state hold pager positions.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.businessobject.VideoShortcutDetails;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.ui.fragment.CloudRecordingFragment;
import com.lorvirio.alarmmobile.android.feature.video.live.fragment.LiveMultipleCamerasFragment;
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.feature.video.svr.SVRVideoFragment;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.GetCloudRecordingDevicesPermissionChecker;
import com.lorvirio.alarmmobile.android.permission.LiveVideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.VideoPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.ViewNvrClipsPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoFragmentMvp extends AlarmTabsFragment {

    /**
     * Arguments for the SVR child, read from the SVR_ARGS bundle in onCreateView. It is null when
     * the arguments carry no such bundle, and the adapter then falls back to -1 ids and a null
     * date.
     */
    private Bundle mSvrArgs;

    public static VideoFragmentMvp newInstance(Bundle args) {
        VideoFragmentMvp frag = new VideoFragmentMvp();
        frag.setArguments(args);
        return frag;
    }

    public static VideoFragmentMvp newInstanceWithDefaultSavedClips() {
        VideoFragmentMvp frag = new VideoFragmentMvp();

        Bundle args = new Bundle();
        // TAB_TO_LAUNCH holds a tab key, not a pager position. onCreateView converts it, so key 1
        // opens saved clips at whatever position that tab ends up in.
        args.putInt("TAB_TO_LAUNCH", 1);
        frag.setArguments(args);
        return frag;
    }

    public static VideoFragmentMvp withDefaultSVR(Date playItem) {
        // Passes -1 for both the SVR id and the camera id, the same values the adapter uses when
        // no SVR arguments are present.
        return withSvrAndCamera(-1, -1, playItem);
    }

    public static VideoFragmentMvp withSvrAndCamera(int svrId, int cameraId, Date playDate){
        Bundle parentArgs = new Bundle();
        // The SVR selection travels in a nested bundle under SVR_ARGS. onCreateView reads it back
        // into mSvrArgs, and it becomes the value of the key 2 entry given to the adapter.
        parentArgs.putInt("TAB_TO_LAUNCH", 2);

        Bundle childSvrArgs = new Bundle();
        childSvrArgs.putInt("SELECTED_SVR_CAMERA_ID", cameraId);
        childSvrArgs.putInt("SELECTED_SVR_ID", svrId);
        childSvrArgs.putSerializable("SELECTED_SVR_DATE", playDate);
        parentArgs.putBundle("SVR_ARGS", childSvrArgs);
        return newInstance(parentArgs);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Converts the launch key to a pager position. With no TAB_TO_LAUNCH, getInt returns
            // key 0, which always gives position 0.
            mCurrentTabId = getPagerIndexForTabKey(args.getInt("TAB_TO_LAUNCH"));
            mSvrArgs = args.getBundle("SVR_ARGS");
        }

        // Runs after the arguments are read, so on recreation the position stored by
        // onSaveInstanceState overrides the launch tab.
        if (savedInstanceState != null) {
            mCurrentTabId = savedInstanceState.getInt("EXTRA_CURRENT_TAB_ID");
        }
        mTitle = getString(R.string.menu_video);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_CURRENT_TAB_ID", mCurrentTabId);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        return new VideoPermissionsChecker();
    }

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener() {
        return new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                // Records the pager position rather than the tab key, so onSaveInstanceState
                // stores a value that onCreateView can restore directly.
                mCurrentTabId = position;
                switch (position) {
                    case 0:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "View Live Video");
                        break;
                    case 1:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "Toggle to Saved Video View");
                        break;
                    case 2:
                        ADCAnalyticsUtilsActions.feature("Video", "Feature Screen", "Toggle to SVR View");
                        break;
                }
            }
        };

    }

    @Override
    FragmentPagerAdapter getPagerAdapter() {
        // The fragment's full arguments are passed along so that the live child is created with
        // them.
        return new NestedFragmentAdapter(getChildFragmentManager(), getFragmentsToInitialize(), getArguments());
    }

    /**
     * Builds the permitted tabs in fixed key order, each with its arguments; only the SVR entry
     * carries data, and the others get empty bundles. For example, with saved clips and SVR
     * permitted but not live video, the list is [(1, empty), (2, mSvrArgs)], which puts them at
     * positions 0 and 1.
     */
    private List<AbstractMap.SimpleEntry<Integer, Bundle>> getFragmentsToInitialize() {
        List<AbstractMap.SimpleEntry<Integer, Bundle>> fragmentsToInitialize = new ArrayList<>();

        PermissionsManager pm = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        if (hasLiveVideoPermission(pm)) {
            fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(0, new Bundle()));
        } else if (getArguments() != null) {
            VideoShortcutDetails videoShortcutDetails = getArguments().getParcelable("SHORTCUT_DETAILS");
            getAlarmActivity().removeInvalidShortcutAndShowDialog(videoShortcutDetails);
        }

        if (hasSavedVideoPermission(pm)) {
            fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(1, new Bundle()));
        }

        // hasSvrPermission also requires saved clips permission, so an SVR tab is always preceded
        // by a saved clips tab.
        if (hasSvrPermission(pm)) {
            fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(2, mSvrArgs));
        }

        if (hasCloudRecordingPermission(pm)) {
            fragmentsToInitialize.add(new AbstractMap.SimpleEntry<>(3, new Bundle()));
        }

        // With exactly one tab, the tab strip is hidden and the child's title replaces the video
        // title. With zero tabs, an empty list is returned and nothing here changes.
        boolean shouldUseTitleFromChild = fragmentsToInitialize.size() == 1;
        if (shouldUseTitleFromChild) {
            mTabLayout.setVisibility(View.GONE);
            AbstractMap.SimpleEntry<Integer, Bundle> childFrag = fragmentsToInitialize.get(0);
            useTitleResourceFromChild(childFrag.getKey());
        }

        return fragmentsToInitialize;
    }

    private void useTitleResourceFromChild(int key) {
        mTitle = getChildTitle(key);
    }

    // Static so that the static NestedFragmentAdapter can call it.
    private static String getChildTitle(int key) {
        String title;
        switch (key) {
            case 0:
                title = LiveMultipleCamerasFragment.getTitle();
                break;
            case 1:
                title = SavedClipsVideoFragmentMvp.getTitle();
                break;
            case 2:
                title = SVRVideoFragment.getTitle();
                break;
            case 3:
                title = CloudRecordingFragment.getTitle();
                break;
            // Unknown keys give an empty title instead of failing.
            default:
                title = "";
        }
        return title;
    }

    private boolean hasLiveVideoPermission(PermissionsManager pm) {
        return new LiveVideoPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasSavedVideoPermission(PermissionsManager pm) {
        return new SavedClipsHistoryPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasSvrPermission(PermissionsManager pm) {
        return new SavedClipsHistoryPermissionsChecker().hasSufficientPermissions(pm) && new ViewNvrClipsPermissionsChecker().hasSufficientPermissions(pm);
    }

    private boolean hasCloudRecordingPermission(PermissionsManager pm) {
        return new GetCloudRecordingDevicesPermissionChecker().hasSufficientPermissions(pm);
    }

    // Counts the permitted tabs ahead of the given tab key, matching getFragmentsToInitialize.
    private int getPagerIndexForTabKey(int tabKey) {
        PermissionsManager pm = getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();
        // Mirrors the order and checks of getFragmentsToInitialize: each permitted tab with a
        // smaller key adds one. For key 2 with live video and saved clips permitted, the result is
        // 2; with only saved clips permitted, it is 1. The requested tab's own permission is not
        // checked, so if it is missing, the index is the position of the next permitted tab. Cloud
        // recording is never counted because no key comes after it.
        int index = 0;
        if (tabKey > 0 && hasLiveVideoPermission(pm)) {
            index++;
        }
        if (tabKey > 1 && hasSavedVideoPermission(pm)) {
            index++;
        }
        if (tabKey > 2 && hasSvrPermission(pm)) {
            index++;
        }
        return index;
    }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    public void goToLiveTab() {
        // Position 0 is the live tab only when live video is permitted; otherwise it is the first
        // permitted tab.
        mViewPager.setCurrentItem(0, true);
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean handleBackArrow() {

        finishFragment();

        // Returning true marks the back arrow as handled once finishFragment has been called.
        return true;
    }

    /**
     * Static, so it keeps no reference to the outer fragment. It uses only the entry list and
     * arguments given at construction, and getPageTitle goes through the static getChildTitle.
     */
    private static class NestedFragmentAdapter extends FragmentPagerAdapter {
        private List<AbstractMap.SimpleEntry<Integer, Bundle>> mFragmentsToInitialize;
        private Bundle mArguments;

        public NestedFragmentAdapter(FragmentManager fragmentManager, List<AbstractMap.SimpleEntry<Integer, Bundle>> fragmentsToInitialize, Bundle arguments) {
            super(fragmentManager);
            mFragmentsToInitialize = fragmentsToInitialize;
            mArguments = arguments;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position whose fragment it has not
            // already created, so the argument handling here applies only at first creation.
            AbstractMap.SimpleEntry<Integer, Bundle> fragmentTuple = mFragmentsToInitialize.get(position);
            int childId = fragmentTuple.getKey();
            Bundle childArgs = fragmentTuple.getValue();

            BaseVideoFragmentMvp childVideoFragment;

            switch (childId) {
                case 1:
                    childVideoFragment = SavedClipsVideoFragmentMvp.newInstance(0);
                    break;
                case 2:
                    int svrId = -1;
                    int cameraId = -1;
                    Date svrPlayDate = null;
                    // A null bundle keeps the -1 ids and the null date. A bundle that lacks one of
                    // the id keys gives 0 from getInt, not -1.
                    if (childArgs != null) {
                        svrPlayDate = (Date) childArgs.getSerializable("SELECTED_SVR_DATE");
                        svrId = childArgs.getInt("SELECTED_SVR_ID");
                        cameraId = childArgs.getInt("SELECTED_SVR_CAMERA_ID");
                    }
                    childVideoFragment = SVRVideoFragment.newInstance(svrPlayDate, svrId, cameraId);
                    break;
                case 3:
                    childVideoFragment = CloudRecordingFragment.newInstance();
                    break;
                // Key 0 and any unrecognised key both fall back to the live view, which receives
                // the parent fragment's full arguments.
                case 0:
                default:
                    childVideoFragment = LiveMultipleCamerasFragment.newInstance(mArguments);
            }

            // Only the child at pager position 0 is flagged as the first visible fragment,
            // whatever its key.
            boolean isFirst = position == 0;
            if (isFirst) {
                childVideoFragment.setFirstVisibleFragment();
            }

            return childVideoFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            AbstractMap.SimpleEntry<Integer, Bundle> fragmentTuple = mFragmentsToInitialize.get(position);
            int childId = fragmentTuple.getKey();

            return VideoFragmentMvp.getChildTitle(childId);
        }

        @Override
        public int getCount() {
            return mFragmentsToInitialize.size();
        }
    }
}
