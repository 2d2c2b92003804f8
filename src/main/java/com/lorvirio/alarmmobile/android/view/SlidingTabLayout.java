/*
 * Builds one equally weighted TextView tab per page of a ViewPager's adapter inside a TabStrip,
 * and keeps the strip's indicator and horizontal scroll in step with the pager. setViewPager
 * rebuilds the tabs and moves the internal listener from the old pager to the new one.
 * InternalViewPagerListener feeds each scroll and selection into TabStrip.onViewPagerPageChanged
 * and scrollToTab, then forwards it to the outside listener. The text color is copied into each
 * tab as the tab is made, so it must be set before setViewPager.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs, one for each page title of a ViewPager, sharing the width equally. A bottom border
 * runs under all tabs and an indicator under the selected one follows the pager as it scrolls.
 * Tapping a tab shows its page. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Applied to all four sides of each tab and turned into pixels in populateTabStrip; at density
     * 2 this is 32 px.
     */
    private static final int TAB_PADDING_DP = 16;
    private static final int TAB_TEXT_SIZE_SP = 12;

    /**
     * The only child of this scroll view; it holds the tabs and draws the border and the
     * indicator.
     */
    private final TabStrip mTabStrip;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;
    /**
     * One instance is kept so that it can be removed from the previous pager when another is set.
     */
    private final InternalViewPagerListener mInternalPageChangeListener = new InternalViewPagerListener();
    private int mTabTextColor;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to at least the visible width, which lets the
        // zero-width, weighted tabs share that width.
        setFillViewport(true);

        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setSelectedIndicatorColors(int color) {
        // TabStrip is nested here, so its paints are set directly and the strip is redrawn with
        // the new color.
        mTabStrip.mIndicatorPaint.setColor(color);
        mTabStrip.invalidate();
    }

    public void setTabBottomBorderColor(int color) {
        mTabStrip.mBorderPaint.setColor(color);
        mTabStrip.invalidate();
    }

    /**
     * Applies to the tabs made by the next setViewPager.
     */
    public void setTabTextColor(int color) {
        mTabTextColor = color;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // The old tabs are cleared first; passing null leaves an empty strip with no pager
        // listened to.
        mTabStrip.removeAllViews();
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mInternalPageChangeListener);
        }
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(mInternalPageChangeListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        int padding = (int) (TAB_PADDING_DP * getResources().getDisplayMetrics().density);

        // The pager must already have its adapter, since the tabs are built from its count and
        // page titles.
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tabView = new TextView(getContext());
            tabView.setGravity(Gravity.CENTER);
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_TEXT_SIZE_SP);
            tabView.setTextColor(mTabTextColor);
            tabView.setPadding(padding, padding, padding, padding);
            tabView.setText(adapter.getPageTitle(i));

            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tab only changes the pager; the indicator and scroll then follow
                    // through the internal listener.
                    mViewPager.setCurrentItem(position);
                }
            });

            // Width 0 with weight 1 gives every tab an equal share of the strip's width.
            mTabStrip.addView(tabView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }

        // Places the indicator under the pager's current page at once, without waiting for a
        // scroll event.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private void scrollToTab(int tabIndex, float positionOffset) {
        View selectedTab = mTabStrip.getChildAt(tabIndex);
        if (selectedTab != null) {
            // Scrolls so the tab's left edge, moved by the scroll fraction of its width, sits at
            // the left edge of the view; a tab at 600 with a width of 300 and an offset of 0.5
            // gives 750.
            scrollTo(selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth()), 0);
        }
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left and positionOffset the fraction of the way toward
            // the next page, so the indicator and scroll move together with the finger.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // A selection resets the offset to 0 so the indicator sits fully under the chosen tab.
            mTabStrip.onViewPagerPageChanged(position, 0f);
            scrollToTab(position, 0f);

            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Scroll states are only forwarded; the tabs themselves do not change.
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * The tab views side by side, with the bottom border and the selected indicator drawn under
     * them.
     */
    private static class TabStrip extends LinearLayout {

        private final Paint mBorderPaint = new Paint();
        private final Paint mIndicatorPaint = new Paint();
        private final int mBorderThickness;
        private final int mIndicatorThickness;

        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so without this neither the border nor the
            // indicator would be drawn.
            setWillNotDraw(false);
            float density = getResources().getDisplayMetrics().density;
            // At density 2 the border is 4 px and the indicator 8 px; the indicator is drawn after
            // the border, so it covers the border under the selected tab.
            mBorderThickness = (int) (2 * density);
            mIndicatorThickness = (int) (4 * density);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int height = getHeight();
            // The border spans the whole strip, including the part scrolled out of view.
            canvas.drawRect(0, height - mBorderThickness, getWidth(), height, mBorderPaint);

            View selectedTab = getChildAt(mSelectedPosition);
            if (selectedTab != null) {
                float left = selectedTab.getLeft();
                float right = selectedTab.getRight();

                // While scrolling, the indicator slides towards the next tab.
                View nextTab = getChildAt(mSelectedPosition + 1);
                if (mSelectionOffset > 0f && nextTab != null) {
                    // With an offset of 0.25, a selected tab spanning 0–100 and a next tab
                    // spanning 100–200, the indicator spans 25–125.
                    left = mSelectionOffset * nextTab.getLeft() + (1f - mSelectionOffset) * left;
                    right = mSelectionOffset * nextTab.getRight() + (1f - mSelectionOffset) * right;
                }

                canvas.drawRect(left, height - mIndicatorThickness, right, height, mIndicatorPaint);
            }
        }
    }
}
