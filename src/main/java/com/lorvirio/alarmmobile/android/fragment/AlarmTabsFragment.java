/*
 * Base class for screens that show a tab strip over a swipeable pager. onCreateView inflates the
 * shared layout and finds the tab bar and pager. onViewCreated then takes the subclass adapter,
 * links the tabs to the pager, attaches the subclass page listener and selects mCurrentTabId.
 * Permission results are passed on to child AlarmFragments.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.feature.video.common.view.PagingLockableHackyViewPager;
import com.lorvirio.alarmmobile.android.net.R;

import java.util.List;

public abstract class AlarmTabsFragment extends AlarmFragment
{
	protected TabLayout						mTabLayout;
	protected PagingLockableHackyViewPager	mViewPager;
	protected int							mCurrentTabId;
	protected String						mTitle;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		View returnView = inflater.inflate(R.layout.video_fragment_new_layout, container, false);
		mTabLayout = returnView.findViewById(R.id.sliding_tab_layout);
		mViewPager = returnView.findViewById(R.id.view_pager);

		// Reset on every view creation, so onViewCreated opens the first tab unless a subclass
		// changes the value in between.
		mCurrentTabId = 0;

		return returnView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		FragmentPagerAdapter pagerAdapter = getPagerAdapter();

		// Keeps every page alive off screen; three tabs give a limit of 2. With a single tab the
		// limit is 0, which ViewPager raises to 1.
		mViewPager.setOffscreenPageLimit(pagerAdapter.getCount() - 1);
		mViewPager.setAdapter(pagerAdapter);
		// Called after setAdapter so the tabs are built from the adapter's page titles.
		mTabLayout.setupWithViewPager(mViewPager);

		mViewPager.addOnPageChangeListener(getOnPageListener());

		// On a phone in landscape the tabs are hidden, but the pager can still be swiped.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			//If we are in landscape, we hide the TabLayout, unless we are tablet landscape mode
			if (!((MainActivity) getActivity()).isTabletLandscapeMode())
			{
				mTabLayout.setVisibility(View.GONE);
			}
		}

		mViewPager.setCurrentItem(mCurrentTabId);
	}

	@Override
	public String getTitleString()
	{
		return mTitle;
	}

	@Override
	public boolean hasTitle()
	{
		return true;
	}

	@Override
	public boolean hasActionBarShadow()
	{
		return false;
	}

	abstract ViewPager.SimpleOnPageChangeListener getOnPageListener();

	abstract FragmentPagerAdapter getPagerAdapter();

	@Override
	public boolean handleBackButton()
	{
		return false;
	}

	@Override
	public boolean showHistory()
	{
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The result is handled by this fragment first, then forwarded.
		forwardRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void forwardRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		//Notify all child fragments in this fragment
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null)
		{
			for (int i = 0; i < fragments.size(); i++)
			{
				Fragment childFrag = fragments.get(i);
				// Null entries and children that are not AlarmFragments are skipped. Only direct
				// children are notified.
				if (childFrag != null && childFrag instanceof AlarmFragment)
				{
					AlarmFragment child = (AlarmFragment) childFrag;
					child.onNestedRequestPermissionsResult(requestCode, permissions, grantResults);
				}
			}
		}
	}
}
