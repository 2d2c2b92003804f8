/*
 * Shows a row of dot icons marking the selected page of a ViewPager. init rebuilds one ImageView
 * per page, makes the initial page's dot active and sets the pager's current item. It then swaps
 * its page-change listener onto the new pager, so each onPageSelected repaints the dots through
 * setCurrentPageIndicators. With fewer than two pages the row is hidden and no icons are kept; the
 * listener is still attached but repaints nothing.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.net.R;

public class ViewPagerIconsLayout extends LinearLayout
{
    private ImageView[] mPageIcons;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mPageChangeListener;

    public ViewPagerIconsLayout(Context context)
    {
        super(context);
    }

    public ViewPagerIconsLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ViewPagerIconsLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ViewPagerIconsLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Can be called again because old icons and the earlier page change listener are removed
     * first.
     */
    public void init(ViewPager viewPager, int count, int initialPage)
    {
        removeAllViews();

        // If there are fewer than two pages, hide the view
        if (count < 2)
        {
            setVisibility(GONE);
            mPageIcons = null;
        }
        else
        {
            setVisibility(VISIBLE);

            mPageIcons = new ImageView[count];

            float scale = getResources().getDisplayMetrics().density;
            // Converts 8 density-independent pixels to pixels; for example, density 2.0 gives 16
            // px of padding on each side.
            int padding = Math.round(8 * scale);

            for (int i = 0; i < count; i++)
            {
                ImageView icon = new ImageView(getContext());
                icon.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Enforce page spacing
                icon.setPaddingRelative(padding, padding, padding, padding);

                icon.setImageResource(R.drawable.page_circle_inactive);
                addView(icon);

                mPageIcons[i] = icon;
            }

            // Set the first page active if initial position is out of range
            if (initialPage >= mPageIcons.length)
            {
                initialPage = 0;
            }

            mPageIcons[initialPage].setImageResource(R.drawable.page_circle_active);
        }

        // Gets the possibly reset index; in the hidden branch, initialPage passes through
        // unchanged.
        viewPager.setCurrentItem(initialPage);
        if (mViewPager != null)
        {
            // Detaching from the previous pager before replacing it stops that pager from still
            // calling into this view.
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mViewPager = viewPager;
        mPageChangeListener = new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                setCurrentPageIndicators(position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        };
        viewPager.addOnPageChangeListener(mPageChangeListener);
    }

    /**
     * Only the dot at position is set active; a position outside the array leaves every dot
     * inactive.
     */
    private void setCurrentPageIndicators(int position)
    {
        if (mPageIcons != null)
        {
            for (int i = 0; i < mPageIcons.length; i++)
            {
                mPageIcons[i].setImageResource(position == i ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
            }
        }
    }
}
