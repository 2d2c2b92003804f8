/*
 * Shows the doorbell screen as a pager of child fragments: the call-detail tab is always present,
 * and a saved-clips tab is added only when the selected customer's permissions allow it.
 * getPagerAdapter builds the list of tab ids, and NestedFragmentAdapter maps each pager position
 * to a tab id to create its fragment and title. When only one tab is left, the tab strip is hidden
 * and the screen takes that child's title. A child DoorbellFragment can register itself, so that a
 * settings click from the saved tab is forwarded to it.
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
import com.lorvirio.alarmmobile.android.feature.video.savedclips.fragment.SavedClipsVideoFragmentMvp;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.DoorbellPermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.SavedClipsHistoryPermissionsChecker;

import java.util.ArrayList;
import java.util.List;

public class DoorbellTabsFragment extends AlarmTabsFragment
{

    /**
     * Set by registerDoorbellChild and cleared by unregisterDoorbellChild; null means no doorbell
     * child is registered, so forwarded clicks are dropped.
     */
    private DoorbellFragment mDoorbellFragment;

    /**
     * -1 means no device was given in the arguments; getItem then creates the doorbell child with
     * the no-argument factory.
     */
    private int mDeviceId = -1;

    public static DoorbellTabsFragment newInstance(int deviceId)
    {
        // Supply device ID as an argument.
        Bundle args = new Bundle();
        args.putInt("DEVICE_ID", deviceId);
        DoorbellTabsFragment frag = new DoorbellTabsFragment();
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sets no arguments, so onCreateView leaves mDeviceId at -1.
     */
    public static DoorbellTabsFragment newInstance()
    {
        DoorbellTabsFragment frag = new DoorbellTabsFragment();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        if (args != null)
        {
            // Read before super.onCreateView so the device id is already set if the pager adapter
            // builds children during that call.
            mDeviceId = args.getInt("DEVICE_ID");
        }

        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Set after the superclass call, so it replaces any title assigned while the superclass
        // built the view.
        mTitle = getString(R.string.doorbell);
        return view;
    }

    @Override
    public PermissionsChecker getPermissionsChecker()
    {
        return new DoorbellPermissionsChecker();
    }

    @Override
    ViewPager.SimpleOnPageChangeListener getOnPageListener()
    {
        return new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int pagePosition)
            {
                // do nothing
            }
        };
    }

    @Override
    FragmentPagerAdapter getPagerAdapter()
    {
        // Building the tab list here has side effects: it can hide mTabLayout and change mTitle,
        // so mTabLayout must already exist when this runs.
        return new NestedFragmentAdapter(getChildFragmentManager(), getFragmentToInitialize());
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.doorbell;
    }

    /**
     * @return which fragments are to be shown.
     * If only 1 tab found, only the content from that child fragment is to be used.
     */
    private List<Integer> getFragmentToInitialize()
    {
        // Holds tab ids in display order: 0 is call detail and 1 is saved clips. The result is
        // either [0] or [0, 1].
        List<Integer> fragmentsToInitialize = new ArrayList<>();
        PermissionsManager permissionsManager = getApplicationInstance().getCustomerPermissionsPreferencesAdapter()
                .getSelectedPermissionsManager();

        // call detail is always shown
        fragmentsToInitialize.add(0);

        // saved video if available and permitted
        if (hasSavedVideoPermission(permissionsManager))
        {
            fragmentsToInitialize.add(1);
        }

        // Only true when the saved-clips permission check fails, because tab 0 is always added.
        boolean onlyOneOption = fragmentsToInitialize.size() == 1;

        if (onlyOneOption)
        {
            // when there is only one tab
            mTabLayout.setVisibility(View.GONE);
            // With the single-tab list [0], this is 0, so the title becomes
            // DoorbellFragment.getTitle().
            int childToUse = fragmentsToInitialize.get(0);
            useTitleResourceFromChild(childToUse);
        }

        return fragmentsToInitialize;
    }

    private void useTitleResourceFromChild(int childToUse)
    {
        mTitle = getChildTitle(childToUse);
    }

    private boolean hasSavedVideoPermission(PermissionsManager permissionsManager)
    {
        return new SavedClipsHistoryPermissionsChecker().hasSufficientPermissions(permissionsManager);
    }

    /**
     * @param tabId 0 for call detail, 1 for saved video
     * @return title
     */
    private static String getChildTitle(int tabId)
    {
        String title;
        // Unknown ids fall through to an empty title rather than failing.
        switch (tabId)
        {
            case 0:
                title = DoorbellFragment.getTitle();
                break;
            case 1:
                title = SavedClipsVideoFragmentMvp.getTitle();
                break;
            default:
                title = "";
                break;
        }
        return title;
    }

    public void registerDoorbellChild(DoorbellFragment doorbellFragment)
    {
        mDoorbellFragment = doorbellFragment;
    }

    public void unregisterDoorbellChild()
    {
        mDoorbellFragment = null;
    }

    public void settingsMenuClickedFromSavedTab()
    {
        // No-op when no doorbell child is currently registered.
        if (mDoorbellFragment != null)
        {
            mDoorbellFragment.settingsMenuClickedFromSavedTab();
        }
    }

    @Override
    public boolean showBackArrow()
    {
        return true;
    }

    @Override
    public boolean handleBackArrow()
    {
        // Closes this fragment and reports the back press as handled.
        finishFragment();
        return true;
    }

    private class NestedFragmentAdapter extends android.support.v4.app.FragmentPagerAdapter
    {
        /**
         * The list built by getFragmentToInitialize; its size is the page count, and each entry is
         * the tab id for that position.
         */
        private List<Integer> mFragmentsToInitialize;

        NestedFragmentAdapter(FragmentManager fm, List<Integer> fragmentsToInitialize)
        {
            super(fm);
            mFragmentsToInitialize = fragmentsToInitialize;
        }

        @Override
        public Fragment getItem(int pos)
        {
            // Translates the pager position into a tab id; for example, with [0, 1], position 1
            // gives tab 1 and creates the saved-clips fragment.
            int posFragment = mFragmentsToInitialize.get(pos);

            switch (posFragment)
            {
                case 0:
                    return (mDeviceId != -1) ? DoorbellFragment.newInstance(mDeviceId) : DoorbellFragment.newInstance();
                case 1:
                    return SavedClipsVideoFragmentMvp.newInstance(1);
                default:
                    // Any other id falls back to the call-detail fragment, so every position still
                    // gets a fragment.
                    return (mDeviceId != -1) ? DoorbellFragment.newInstance(mDeviceId) : DoorbellFragment.newInstance();
            }
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            int posFragment = mFragmentsToInitialize.get(position);
            // Uses the same id mapping as getItem, so each page title matches its fragment.
            return getChildTitle(posFragment);
        }

        @Override
        public int getCount()
        {
            return mFragmentsToInitialize.size();
        }

    }

}
