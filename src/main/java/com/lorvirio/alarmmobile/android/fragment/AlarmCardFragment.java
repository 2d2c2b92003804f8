/*
 * Base class for dashboard cards. When a card view has been handed in through setContainer,
 * onCreateView wires the shared header, progress bar, optional overlay and animations from that
 * view, then inflates the subclass content layout and passes it to init. doRefresh is the refresh
 * entry point: it first handles any web view result stored by onWebViewResult, then shows the card
 * and calls doRefreshCard, or hides it for a reorderable card that the cached dashboard settings
 * do not select. Subclasses provide the layout, title, launch target and refresh policy through
 * the abstract hooks. Paging cards call initViewPager to link a ViewPager with a row of page dots
 * kept in mPageIcons.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.activity.MainActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.BrandingUtils;
import com.lorvirio.alarmmobile.android.view.CardOverlay;
import com.lorvirio.alarmmobile.android.view.IndeterminateProgressBarView;
import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.util.ArrayList;

public abstract class AlarmCardFragment extends AlarmFragment implements WebViewResultTarget
{
	public static final int[] FIXED_CARD_CONTAINER_IDS =
	{ R.id.CameraContainer, R.id.ShortcutsContainer, R.id.HomeAutomationContainer, R.id.ShortcutsAndAutomationContainer };

	/**
	 * Outer card view set through setContainer. While it is null, onCreateView skips all header
	 * wiring and toggleCard does nothing.
	 */
	protected View							mContainer;
	protected Animation						mAnimExpand, mAnimCollapse;
	protected ImageView[]					mPageIcons;

	protected WebViewAppCodeEnum			mWebViewAppCode;
	/**
	 * Set by onWebViewResult and cleared by the next doRefresh that passes its refresh check, so
	 * each stored result is handled once.
	 */
	protected boolean						mReturningFromWebView;
	protected String						mWebViewAppMessage;

	protected LinearLayout					mCardContainer;
	protected LinearLayout					mPageIconLayout;
	protected RelativeLayout				mMainHeaderLayer;
	protected IndeterminateProgressBarView mProgressBarView;
	protected CardOverlay					mCardOverlay;
	private FrameLayout						mHeaderAndContentLayout;
	protected ViewPager						mViewPagerPage;
	protected ViewStub						mExtraContentViewStub;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);
		View retVal;

		// The container must be set before the view is created. The view returned here is the
		// inflated content, not the container.
		if (mContainer != null)
		{
			mProgressBarView = (IndeterminateProgressBarView) mContainer.findViewById(R.id.card_progress_bar);
			// The bar is looked up even when it will be hidden, because showProgressIndicator
			// calls it without a null check; the container layout must therefore include
			// card_progress_bar.
			if (!hasProgressBar())
			{
				mProgressBarView.setVisibility(View.GONE);
			}

			mExtraContentViewStub = (ViewStub) mContainer.findViewById(R.id.card_extra_content);

			mCardContainer = (LinearLayout) mContainer.findViewById(R.id.card_container);

			mAnimExpand = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.expand);
			mAnimCollapse = AnimationUtils.loadAnimation(getAlarmActivity(), R.anim.collapse);
			mMainHeaderLayer = (RelativeLayout) mContainer.findViewById(R.id.card_main_layer);

			if (shouldShowCardTitle())
			{
				((TextView) mContainer.findViewById(R.id.card_text)).setText(getCardTitleResource());

				AlarmFragment frag = getFragmentToLaunch();
				if (frag != null)
				{
					// The listener is attached only if a target exists when the view is created.
					// Each click calls getFragmentToLaunch again rather than reusing frag.
					mMainHeaderLayer.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ADCAnalyticsUtilsActions.feature(getString(getCardTitleResource()), "Dashboard", "Header Click");

							// The activity's click flag stops rapid double taps from starting two
							// fragments. This class never sets it back to true.
							if (getAlarmActivity().getCanClick())
							{
								getAlarmActivity().setCanClick(false);
								startNewFragment(getFragmentToLaunch(), true);
							}
						}
					});
				}
				ImageView cardIconImageView = (ImageView) mMainHeaderLayer.findViewById(R.id.card_header_icon);
				if (hasCardIcon())
				{
					cardIconImageView.setImageResource(getCardIcon());
					cardIconImageView.setVisibility(View.VISIBLE);

					BrandingUtils.setImageViewTint(cardIconImageView, getApplicationInstance().getBrandingManager().getAccentColor());
				}
				else
				{
					cardIconImageView.setVisibility(View.GONE);
				}
			}
			else
			{
				mMainHeaderLayer.setVisibility(View.GONE);
			}

			// Arrow visibility is independent of the title check, so the arrow is hidden inside a
			// header that may already be gone.
			if (!shouldShowHeaderArrow())
			{
				mMainHeaderLayer.findViewById(R.id.card_arrow).setVisibility(View.GONE);
			}

			mHeaderAndContentLayout = (FrameLayout) mContainer.findViewById(R.id.card_frame_layout);

			// The overlay is added to mHeaderAndContentLayout, so it must be created after that
			// layout is found. Without usesCardOverlay, mCardOverlay stays null and the overlay
			// methods do nothing.
			if (usesCardOverlay())
			{
				initCardOverlay();
			}

			// The parent is passed only for layout params (attachToRoot is false). The fragment
			// framework attaches the returned view.
			View cardContent = inflater.inflate(getContentLayoutResource(), container, false);
			init(cardContent);
			retVal = cardContent;
		}
		else if (isComposedWithChildFragments())
		{
			// Cards built from child fragments still get their content layout without a container,
			// but init and the header setup are skipped.
			retVal = inflater.inflate(getContentLayoutResource(), container, false);
		}
		else
		{
			retVal = null;
		}

		return retVal;
	}

	protected boolean isComposedWithChildFragments()
	{
		return false;
	}

	private void initCardOverlay()
	{
		mCardOverlay = new CardOverlay(getContext());
		mCardOverlay.setVisibility(View.GONE);
		mHeaderAndContentLayout.addView(mCardOverlay);
	}

	/**
	 * Returns isSelected of the first cached settings entry whose type matches this card. For
	 * example, an entry of the card's type with selected false hides the card. If there is no
	 * cached response or no matching entry, the result is false.
	 */
	public boolean shouldShowCard(ReorderableCard card)
	{
		GetDashboardCardSettingsResponse response = getCachedResponse(GetDashboardCardSettingsResponse.class);
		if (response != null)
		{
			ArrayList<DashboardCardListItem> list = response.getDashboardCardSettingsList();

			for (int i = 0; i < list.size(); i++)
			{
				if (list.get(i).getCardType() == card.getCardTypeEnum())
				{
					return list.get(i).isSelected();
				}
			}
		}
		else
		{
			return false;
		}

		return false;
	}

	@Override
	public View createDivider()
	{
		View divider = new View(getAlarmActivity());
		// Full-width divider one pixel high; the height is raw pixels, not dp.
		ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		divider.setLayoutParams(dividerParams);
		divider.setBackgroundColor(getResources().getColor(R.color.card_divider_color));

		return divider;
	}

	public MainActivity getMainActivity()
	{
		return (MainActivity) getActivity();
	}

	protected boolean hasProgressBar()
	{
		return true;
	}

	protected boolean hasCardIcon()
	{
		return false;
	}

	protected int getCardIcon()
	{
		return 0;
	}

	protected abstract void init(View content);

	protected abstract void doRefreshCard();

	protected abstract boolean usesCardOverlay();

	public abstract int getContainerId();

	public abstract int getContainerParentId();

	protected abstract int getContentLayoutResource();

	protected abstract AlarmFragment getFragmentToLaunch();

	protected abstract boolean shouldRefreshCard();

	public abstract int getCardTitleResource();

	@Override
	protected boolean shouldUpdateForProperties()
	{
		return false;
	}

	@Override
	protected boolean usesLoadingBar()
	{
		return true;
	}

	@Override
	public boolean isActiveFragment()
	{
		boolean activeFragment = false;
		try
		{
			// A card counts as active only while it is added and the dashboard is the active
			// content. Any exception during the check is treated as inactive.
			if (isAdded() && getAlarmActivity().getActiveContentFragment() instanceof DashboardFragment)
			{
				activeFragment = true;
			}
		}
		catch (Exception e)
		{
			activeFragment = false;
		}

		return activeFragment;
	}

	@Override
	public void showProgressIndicator(boolean showProgress)
	{
		mProgressBarView.startAnimation(showProgress);
	}

	@Override
	public void doRefresh()
	{
		// Polling forces a refresh even when shouldRefreshCard returns false.
		if (shouldRefreshCard() || isPolling())
		{
			if (mReturningFromWebView)
			{
				handleReturningFromWebView();
				mReturningFromWebView = false;
			}

			// Non-reorderable cards are always shown; reorderable ones follow the cached settings.
			// doRefreshCard runs only for a card that is shown.
			if (!(this instanceof ReorderableCard) || (this instanceof ReorderableCard && shouldShowCard((ReorderableCard) this)))
			{
				toggleCard(true);
				doRefreshCard();
			}
			else
			{
				toggleCard(false);
			}
		}
	}

	protected void toggleCard(boolean shouldShow)
	{
		if (mContainer != null)
		{
			mContainer.setVisibility(shouldShow ? View.VISIBLE : View.GONE);
		}
	}

	public void setContainer(View container)
	{
		mContainer = container;
	}

	public View getContainer()
	{
		return mContainer;
	}

	/**
	 * Registers this card as the activity's active overlay card. This happens only while the
	 * dashboard is active and an overlay exists.
	 */
	public void showOverlay()
	{
		if (isActiveFragment() && mCardOverlay != null)
		{
			getMainActivity().setActiveOverlayCard(this);
			mCardOverlay.show();
		}
	}

	public void hideOverlay()
	{
		if (isActiveFragment() && mCardOverlay != null)
		{
			getMainActivity().setActiveOverlayCard(null);
			mCardOverlay.hide();
		}
	}

	/**
	 * mViewPagerPage and mPageIconLayout are not assigned in this class; a subclass must set both
	 * before calling this.
	 */
	protected void initViewPager(PagerAdapter pagerAdapter)
	{
		mViewPagerPage.setAdapter(pagerAdapter);
		initializePageIcons(pagerAdapter.getCount());

		mViewPagerPage.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{

			}

			@Override
			public void onPageSelected(int position)
			{
				AlarmCardFragment.this.onViewPagerPageChanged(position);
			}

			@Override
			public void onPageScrollStateChanged(int state)
			{

			}
		});
	}

	public void initializePageIcons(int pageCount)
	{
		mPageIconLayout.removeAllViews();

		// With zero or one page the dots are hidden and mPageIcons is null, so
		// setCurrentPageIndicators becomes a no-op.
		if (pageCount < 2)
		{
			mPageIconLayout.setVisibility(View.GONE);
			mPageIcons = null;
		}
		else
		{
			mPageIconLayout.setVisibility(View.VISIBLE);
			mPageIcons = new ImageView[pageCount];

			// 8dp converted to pixels: a density of 2.0 gives 16, and 1.5 gives 12.
			final int iconPadding = Math.round(8 * getResources().getDisplayMetrics().density);

			for (int i = 0; i < pageCount; i++)
			{
				ImageView img = new ImageView(getAlarmActivity());
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

				img.setPaddingRelative(iconPadding, iconPadding, iconPadding, iconPadding);
				img.setImageResource(R.drawable.page_circle_inactive);

				mPageIconLayout.addView(img);

				mPageIcons[i] = img;
			}

			// If the adapter now has fewer pages than the current item, the first dot is marked
			// instead. For example, item 3 with 3 pages marks index 0. The pager's own position is
			// left unchanged.
			int activePageIndex = mViewPagerPage.getCurrentItem();
			if (activePageIndex >= mPageIcons.length)
			{
				activePageIndex = 0;
			}
			mPageIcons[activePageIndex].setImageResource(R.drawable.page_circle_active);
		}

	}

	protected void onViewPagerPageChanged(int newPosition)
	{
		setCurrentPageIndicators(newPosition);
	}

	public void setCurrentPageIndicators(int newPosition)
	{
		if (mPageIcons != null)
		{
			for (int i = 0; i < mPageIcons.length; i++)
			{
				// Exactly one dot is active when newPosition is within range; an out-of-range
				// position leaves all dots inactive.
				mPageIcons[i].setImageResource(newPosition == i ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
			}
		}
	}

	public View getOverlay()
	{
		return mCardOverlay;
	}

	protected boolean shouldShowCardTitle()
	{
		return true;
	}

	protected boolean shouldShowHeaderArrow()
	{
		return true;
	}

	@Override
	public void onWebViewResult(WebViewAppCodeEnum appCode, String appMesg)
	{
		// The result is only recorded here. It is acted on in the next doRefresh that passes its
		// check.
		mReturningFromWebView = true;
		mWebViewAppCode = appCode;
		mWebViewAppMessage = appMesg;
	}

	private void handleReturningFromWebView()
	{
		// Codes other than these two are ignored, but the flag is still cleared.
		if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE_ON_ERROR)
		{
			doHandleWebViewClosedOnError();
		}
		else if (mWebViewAppCode == WebViewAppCodeEnum.CLOSE)
		{
			doHandleWebViewClosed();
		}
	}

	/**
	 * Empty hooks that subclasses override to react when the web view closes.
	 */
	public void doHandleWebViewClosedOnError()
	{
	}

	public void doHandleWebViewClosed()
	{
	}

}
