/*
 * Shows one chart page per wellness behavior item in a ViewPager, each plotting a seven-day slice
 * of daily values as standard deviations from that item's average. Responses arrive from the cache
 * in onStart or through doHandleUpdate. They go to updateWellnessItems, which copies the items and
 * then builds or refreshes a WellnessPagerAdapter of WellnessPagerPage objects. Each page cuts its
 * seven values for the shared mWeekOffset in getWeeklyValues, converts them in getData and draws
 * them with band-coloured donut markers and a tap tooltip. mWeekOffset and mCurrentPage are
 * fragment fields that every page and button handler reads. Tooltips are opened only after layout,
 * because their placement uses measured positions.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.wellness.WellnessHelper;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker;
import com.lorvirio.alarmmobile.android.permission.WellnessPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.WellnessBehaviorRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessBehaviorResponse;
import com.lorvirio.alarmmobile.android.webservice.response.WellnessBehaviorItem;
import com.telerik.android.common.Function;
import com.telerik.android.common.Util;
import com.telerik.android.common.math.RadRect;
import com.telerik.android.primitives.widget.tooltip.RadTooltipView;
import com.telerik.android.primitives.widget.tooltip.contracts.TooltipContentAdapter;
import com.telerik.android.primitives.widget.tooltip.views.TooltipPresenterBase;
import com.telerik.widget.chart.engine.axes.MajorTickModel;
import com.telerik.widget.chart.engine.axes.common.AxisLabelFitMode;
import com.telerik.widget.chart.engine.axes.common.AxisPlotMode;
import com.telerik.widget.chart.engine.dataPoints.CategoricalDataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPointCollection;
import com.telerik.widget.chart.engine.databinding.FieldNameDataPointBinding;
import com.telerik.widget.chart.visualization.annotations.cartesian.CartesianGridLineAnnotation;
import com.telerik.widget.chart.visualization.behaviors.ChartDataContext;
import com.telerik.widget.chart.visualization.behaviors.ChartTooltipBehavior;
import com.telerik.widget.chart.visualization.behaviors.ChartTooltipContentAdapter;
import com.telerik.widget.chart.visualization.behaviors.DataPointInfo;
import com.telerik.widget.chart.visualization.behaviors.TooltipTriggerMode;
import com.telerik.widget.chart.visualization.cartesianChart.CartesianChartGrid;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.cartesianChart.axes.CategoricalAxis;
import com.telerik.widget.chart.visualization.cartesianChart.axes.LinearAxis;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.DataPointIndicatorRenderer;
import com.telerik.widget.chart.visualization.cartesianChart.series.categorical.LineSeries;
import com.telerik.widget.chart.visualization.common.ChartSeries;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Screen to display the user's latest Wellness Behavior data.
 */
public class WellnessBehaviorFragment extends AlarmFragment {
    /**
     * Weeks back from the most recent week, where 0 is the latest. The previous-week button raises
     * it up to the current page's maxWeeksBack and the next-week button lowers it to 0. Every page
     * reads it when slicing data, and it is saved across rotation.
     */
    private int                     mWeekOffset;
    /**
     * Index of the visible pager page. onPageSelected sets it, and the tooltip, time frame and
     * arrow updates read it.
     */
    private int                     mCurrentPage;
    /**
     * Fragment-owned copy of the latest behavior list, cleared and refilled on each update; page i
     * is refreshed from entry i.
     */
    private ArrayList<WellnessBehaviorItem> mWellnessBehaviorItems;
    /**
     * Day of the newest behavior data from the response. getData counts chart dates back from it,
     * or from today when it is null.
     */
    private Date                    mMostRecentBehaviorDate;
    /**
     * Supplies the tooltip background colour for a plotted value.
     */
    private WellnessHelper          helper;
    /**
     * Found under the phone id or, failing that, the tablet id, and handed to the base class
     * through getRefreshableView.
     */
    private SwipeRefreshLayout      mSwipeRefreshLayout;
    /**
     * Container that holds every control. It is either the tablet main layout or the scrollable
     * content inflated for phones, and all later view lookups go through it so the same ids work
     * in both layouts.
     */
    private View                    mContent;

    // Controls for wellness data
    private ViewPager mWellnessPager;
    /**
     * Shown only when the response has no behavior items.
     */
    private TextView mNoWellnessText;
    /**
     * Shows either the last-week text or a first-day to last-day label.
     */
    private TextView mTimeFrame;
    private LinearLayout mPrevWeekButton;
    private LinearLayout mNextWeekButton;
    private RelativeLayout mSensorActivityDetailsButtonLayout;
    /**
     * Holds one dot per page; the dots are rebuilt only when the adapter is recreated.
     */
    private LinearLayout	mPageIconLayout;
    /**
     * Null when there are fewer than two pages, which onPageSelected checks before updating the
     * dots.
     */
    private ImageView[]			mPageIcons;
    // Selected index for each page, kept across device rotation.
    private int[] selectedIndices;

    // Legend controls
    private TextView mLegendTextUnusual;
    /**
     * The three legend entries pair text with the same donut drawables the chart markers use.
     */
    private TextView mLegendTextNotable;
    private TextView mLegendTextRoutine;
    private ImageView mLegendUnusual;
    private ImageView mLegendNotable;
    private ImageView mLegendRoutine;

    private ProgressBar mProgressBar;

    /**
     * Builds the view hierarchy, picks the phone or tablet layout, restores saved navigation state
     * and wires the controls; data arrives later through updateWellnessItems.
     */
    @Override
    public View onCreateView(LayoutInflater theInflater, ViewGroup theContainer, Bundle savedInstanceState) {
        super.onCreateView(theInflater, theContainer, savedInstanceState);

        // The helper is fetched once per view creation and later used by the tooltip adapter for
        // colours.
        helper = WellnessHelper.get(getContext());

        View view = theInflater.inflate(R.layout.wellness_fragment, theContainer, false);

        mNoWellnessText = (TextView) view.findViewById(R.id.wellness_no_wellness_found_text);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wellness_refresh_layout);

        // A missing phone refresh id means the tablet layout is in use. There the main layout is
        // used directly as mContent, with no ScrollView and no touch listener.
        if (mSwipeRefreshLayout == null) {
            // If we got here, it's because we are using the tablet layout,
            // which should not be put into a scrollview.
            mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wellness_refresh_layout_tablet);

            // Get the item layout.
            LinearLayout wellnessLayout = (LinearLayout) view.findViewById(R.id.wellness_main_layout);

            // Assert the item layout.
            mContent = wellnessLayout;
        }
        else {
            // Inflate the view
            ScrollView scrollView = (ScrollView) theInflater.inflate(R.layout.wellness_fragment_scrollable_content, null, false);
            // The scrollable content is inflated without a parent and then attached to the refresh
            // layout below, so it receives its layout parameters at that point.
            LinearLayout scrollViewContent = (LinearLayout) scrollView.findViewById(R.id.wellness_scrollable_content);

            mContent = scrollViewContent;

            mSwipeRefreshLayout.addView(scrollView);

            // Closes the tooltip while the user touches or drags the scroll view and reopens it on
            // release, so a tooltip does not stay fixed while the chart scrolls under it.
            scrollView.setOnTouchListener(mTouchListener);
        }

        // All controls are looked up inside mContent, so these ids must exist in both the tablet
        // and the scrollable layout.
        mPrevWeekButton = (LinearLayout)mContent.findViewById(R.id.wellness_prev_arrow);
        mNextWeekButton = (LinearLayout)mContent.findViewById(R.id.wellness_next_arrow);
        mTimeFrame = (TextView)mContent.findViewById(R.id.wellness_time_frame);
        mSensorActivityDetailsButtonLayout = (RelativeLayout)mContent.findViewById(R.id.wellness_sensor_activity_details_button_layout);

        mLegendTextUnusual = (TextView)mContent.findViewById(R.id.legend_text_1);
        mLegendTextNotable = (TextView)mContent.findViewById(R.id.legend_text_2);
        mLegendTextRoutine = (TextView)mContent.findViewById(R.id.legend_text_3);

        mLegendUnusual = (ImageView)mContent.findViewById(R.id.legend_glyph_1);
        mLegendNotable = (ImageView)mContent.findViewById(R.id.legend_glyph_2);
        mLegendRoutine = (ImageView)mContent.findViewById(R.id.legend_glyph_3);

        mProgressBar = (ProgressBar)mContent.findViewById(R.id.wellness_activity_progress_bar);
        mPageIconLayout = (LinearLayout) mContent.findViewById(R.id.page_indicator_layout);

        mWellnessPager = (ViewPager) mContent.findViewById(R.id.wellness_view_pager);
        // The listener is added before any adapter exists. It reacts once setAdapter and
        // setCurrentItem run in updateWellnessItems.
        mWellnessPager.addOnPageChangeListener(mPageChangeListener);

        // Restores the offset, page and per-page selections after rotation. selectedIndices is
        // only used by the adapter constructor, and only when its length equals the item count.
        if (savedInstanceState != null) {
            mWeekOffset = savedInstanceState.getInt("EXTRA_WEEK_OFFSET");
            mCurrentPage = savedInstanceState.getInt("EXTRA_CURRENT_PAGE");
            selectedIndices = savedInstanceState.getIntArray("EXTRA_SELECTED_INDICES");
        }

        // Must run after the restore above, because the initial arrow visibility is based on
        // mWeekOffset.
        initNavigationView();
        initLegendView();

        // Hides the shared layout's title, standard controls and graph container, which this
        // screen does not use, and centres the navigation row.
        mContent.findViewById(android.support.design.R.id.title).setVisibility(View.GONE);
        mContent.findViewById(R.id.standard_controls).setVisibility(View.GONE);
        mContent.findViewById(R.id.wellness_sensor_activity_graph_container).setVisibility(View.GONE);
        RelativeLayout controlLayout = (RelativeLayout)mContent.findViewById(R.id.control_layout);
        controlLayout.setGravity(Gravity.CENTER);

        // Starts empty, so the first non-empty response differs in size and makes
        // updateWellnessItems create the adapter.
        mWellnessBehaviorItems = new ArrayList<WellnessBehaviorItem>();

        return view;
    }

    /**
     * Saves the week offset, the current page and each page's selected data point index so the
     * chart selections survive rotation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("EXTRA_WEEK_OFFSET", mWeekOffset);
        outState.putInt("EXTRA_CURRENT_PAGE", mCurrentPage);

        if (mWellnessPager != null) {
            final WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
            if (pagerAdapter != null) {
                int groupCount = pagerAdapter.getCount();

                // The array is reallocated when it is missing or sized for a different page count;
                // for example, a restored array of 3 with 4 pages becomes a new array of 4.
                if (selectedIndices == null || selectedIndices.length != groupCount) {
                    // If we haven't initialized the array for this page count, do it now.
                    selectedIndices = new int[groupCount];
                }

                for (int i = 0; i < groupCount; i++) {
                    WellnessPagerPage pagerPage = pagerAdapter.pages.get(i);
                    selectedIndices[i] = pagerPage.selectedIndex;
                }

                // The array is only stored when an adapter exists. Otherwise the key is absent,
                // and getIntArray returns null on the next restore.
                outState.putIntArray("EXTRA_SELECTED_INDICES", selectedIndices);
            }
        }
    }

    /**
     * Shows a cached response at once if there is one; otherwise it asks for fresh data only when
     * shouldRefreshCachedResponse allows it.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        // Do we have a response to process?
        GetWellnessBehaviorResponse result = getCachedResponse(GetWellnessBehaviorResponse.class);
        if (result != null) {
            updateWellnessItems(result);
        } else if (shouldRefreshCachedResponse(GetWellnessBehaviorResponse.class)) {
            doRefresh();
        }
    }

    /**
     * Closes every page's tooltip before normal menu handling, so none stays on screen after a
     * menu action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem theMenuItem) {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();

        if (pagerAdapter != null) {
            pagerAdapter.closeTooltips();
        }

        return super.onOptionsItemSelected(theMenuItem);
    }

    /**
     * Tooltips are closed as soon as the drawer starts being dragged, before it covers the chart.
     * onDrawerClosed reopens the current one.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        if (newState == DrawerLayout.STATE_DRAGGING) {
            WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();

            if (pagerAdapter != null) {
                pagerAdapter.closeTooltips();
            }
        }
    }

    @Override
    public void onDrawerClosed(View view) {
        super.onDrawerClosed(view);

        // openTooltip itself checks that the drawer state is idle before showing anything.
        openTooltip(mCurrentPage);
    }

    @Override
    public PermissionsChecker getPermissionsChecker() {
        // A new checker instance is returned on each call.
        return new WellnessPermissionsChecker();
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_wellness;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    public void doRefresh() {
        int customerId = getSelectedCustomerId();
        // A customer id of -1 means no customer is selected, so no request is queued and nothing
        // refreshes.
        if (customerId != -1) {
            // Make requests
            WellnessBehaviorRequest request = new WellnessBehaviorRequest(customerId);
            request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
            getApplicationInstance().getRequestProcessor().queueRequest(request);
        }
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle theIntentExtras) {
        // The cast expects a GetWellnessBehaviorResponse; any other response type would throw
        // ClassCastException here.
        GetWellnessBehaviorResponse wellnessResponse = (GetWellnessBehaviorResponse)response;
        updateWellnessItems(wellnessResponse);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        // Matches only the canonical class name of WellnessBehaviorRequest.
        return className.equals(WellnessBehaviorRequest.class.getCanonicalName());
    }

    /**
     * Sets up week navigation and the activity-details button. The arrow visibility set here is
     * only initial, because updateNavigationArrows replaces it from the page data whenever the UI
     * updates.
     */
    private void initNavigationView() {
        // At setup the previous button is hidden only when the restored offset is exactly 8.
        mPrevWeekButton.setVisibility(mWeekOffset == 8 ? View.INVISIBLE : View.VISIBLE);
        mPrevWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
                // The backward limit comes from the visible page, so pages with less history stop
                // earlier even though mWeekOffset is shared by all pages.
                WellnessPagerPage pagerPage = pagerAdapter.pages.get(mCurrentPage);

                if (mWeekOffset < pagerPage.maxWeeksBack) {
                    mWeekOffset++;

                    handleNavigationButtonClick();
                }
            }
        });
        mNextWeekButton.setVisibility(mWeekOffset == 0 ? View.INVISIBLE : View.VISIBLE);
        mNextWeekButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offset 0 is the most recent week, so the next button can never go past it.
                if (mWeekOffset > 0) {
                    mWeekOffset--;

                    handleNavigationButtonClick();
                }
            }
        });

        mSensorActivityDetailsButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the sensor activity detail screen as a new fragment.
                WellnessActivityFragment fragment = new WellnessActivityFragment();
                startNewFragment(fragment, true);
            }
        });

        setButtonDim(mPrevWeekButton);
        setButtonDim(mNextWeekButton);
        setButtonDim(mSensorActivityDetailsButtonLayout);
    }

    private void initLegendView() {
        // Red, orange and green match the unusual, notable and routine bands chosen in
        // CustomDataPointIndicatorRenderer.
        mLegendUnusual.setBackgroundResource(R.drawable.donut_red);
        mLegendNotable.setBackgroundResource(R.drawable.donut_orange);
        mLegendRoutine.setBackgroundResource(R.drawable.donut_green);

        mLegendTextUnusual.setText(getResources().getString(R.string.wellness_unusual));
        mLegendTextNotable.setText(getResources().getString(R.string.wellness_notable));
        mLegendTextRoutine.setText(getResources().getString(R.string.wellness_routine));
    }

    /**
     * After an offset change, every page re-slices its data, not only the visible one, so swiping
     * to another page shows the same week.
     */
    private void handleNavigationButtonClick() {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
        pagerAdapter.refreshPages(mWellnessBehaviorItems);

        // Updates the time frame and arrows for the page being shown, which now holds the new
        // week's chart.
        updateUI(mCurrentPage);

        // The tooltip is posted so it runs after this click returns, giving the rebuilt chart a
        // chance to lay out its points before their positions are read.
        mWellnessPager.post(new Runnable() {
            @Override
            public void run() {
                openTooltip(mCurrentPage);
            }
        });
    }

    private void updateWellnessItems(GetWellnessBehaviorResponse response) {
        // The date is stored before pages are built, because getData reads it to date each point.
        mMostRecentBehaviorDate = response.getMostRecentBehaviorDateParsed();

        updateWellnessItems(response.getBehaviorList());
    }

    private void updateWellnessItems(ArrayList<WellnessBehaviorItem> wellnessBehaviorItems) {
        // Determine if this change requires recreating the pager adapter
        boolean recreateAdapters = (wellnessBehaviorItems.size() != mWellnessBehaviorItems.size());

        // The response list is copied into the fragment's own list, which the adapter pages
        // refresh from by index.
        mWellnessBehaviorItems.clear();

        for (WellnessBehaviorItem wellnessBehaviorItem : wellnessBehaviorItems) {
            mWellnessBehaviorItems.add(wellnessBehaviorItem);
        }

        if (mWellnessBehaviorItems.size() > 0) {
            // Only a change in item count recreates the adapter. For example, 3 items followed by
            // 3 items refreshes the existing pages in place, while 3 followed by 4 builds a new
            // adapter of 4 pages.
            if (recreateAdapters) {
                // The new adapter picks up restored selections from selectedIndices when the
                // lengths match.
                mWellnessPager.setAdapter(new WellnessPagerAdapter(mWellnessBehaviorItems));

                initializePageIcons(mWellnessBehaviorItems.size());
            } else {
                WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
                pagerAdapter.refreshPages(mWellnessBehaviorItems);
            }

            mWellnessPager.setVisibility(View.VISIBLE);
            mContent.findViewById(R.id.control_layout).setVisibility(View.VISIBLE);
            mContent.findViewById(R.id.legend_view).setVisibility(View.VISIBLE);
            mContent.findViewById(R.id.sensor_activity_button_divider).setVisibility(View.VISIBLE);
            mSensorActivityDetailsButtonLayout.setVisibility(View.VISIBLE);
            mNoWellnessText.setVisibility(View.GONE);
            // Returns to the saved page, for example after rotation.
            mWellnessPager.setCurrentItem(mCurrentPage);

            // Tooltip placement needs the pager's height and the plotted point positions. The
            // listener keeps waiting through layout passes while the height is 0 and removes
            // itself after the first pass with a real height.
            mWellnessPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mWellnessPager.getHeight() > 0) {
                        openTooltip(mCurrentPage);

                        mWellnessPager.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });

            // Runs right away, without waiting for layout, so the time frame and arrows match the
            // current page.
            updateUI(mCurrentPage);
        }
        else {
            // With no items, all chart controls are hidden and the no-data text is shown; the
            // existing adapter is left in place.
            mWellnessPager.setVisibility(View.GONE);
            mContent.findViewById(R.id.control_layout).setVisibility(View.GONE);
            mContent.findViewById(R.id.legend_view).setVisibility(View.GONE);
            mContent.findViewById(R.id.sensor_activity_button_divider).setVisibility(View.GONE);
            mSensorActivityDetailsButtonLayout.setVisibility(View.GONE);
            mNoWellnessText.setVisibility(View.VISIBLE);
        }

        // Runs for both the empty and the non-empty case.
        clearRefreshing();
    }

		/**
		 * Rebuilds the page dots from scratch for the given page count.
		 */
		private void initializePageIcons(int count) {
        mPageIconLayout.removeAllViews();

        // A single page or none gets no dots, and the array is set to null.
        if (count < 2) {
            mPageIcons = null;
            return;
        }

        final float scale = getResources().getDisplayMetrics().density;
        // Converts 8dp to pixels with rounding; density 2.0 gives 8 * 2 + 0.5 = 16.5, which
        // truncates to 16, and density 1.5 gives 12.5, which becomes 12.
        int pad = (int) (8 * scale + 0.5f);

        mPageIcons = new ImageView[count];
        for (int i = 0; i < count; i++) {
            ImageView img = new ImageView(getAlarmActivity());
            img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            img.setPaddingRelative(pad, pad, pad, pad);
            img.setImageResource(R.drawable.page_circle_inactive);
            mPageIconLayout.addView(img);
            mPageIcons[i] = img;
        }

        // Mark the current page as selected.
        int activePage = mCurrentPage < mPageIcons.length ? mCurrentPage : 0; // Failsafe
        // The active dot falls back to the first page when the saved page is beyond the new count,
        // for example saved page 3 with only 2 pages.
        mPageIcons[activePage].setImageResource(R.drawable.page_circle_active);
    }

    /**
     * Expects currentPage to be a valid index into the adapter's pages. Closing every tooltip
     * first means a tooltip from the previous page or week never remains visible.
     */
    private void updateUI(int currentPage) {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
        if (pagerAdapter != null) {
            pagerAdapter.closeTooltips();

            WellnessPagerPage pagerPage = pagerAdapter.pages.get(currentPage);

            updateTimeFrame(currentPage);

            // Re-applies the page's title, average and no-data visibility for its current
            // weeklyValues.
            pagerPage.showContentIfRequired();

            updateNavigationArrows(pagerPage);
        }
    }

    private void updateTimeFrame(int pageIndex) {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
        if (pagerAdapter != null) {
            WellnessPagerPage pagerPage = pagerAdapter.pages.get(pageIndex);

            // A page has a chart only when its week has exactly seven values, and the chart is
            // then the first child of contentView.
            if (pagerPage.weeklyValues.size() == 7) {
                RadCartesianChartView chart = (RadCartesianChartView) pagerPage.contentView.getChildAt(0);
                LineSeries lineSeries = (LineSeries) chart.getSeries().get(0);
                // The series data is the ArrayList of DataClass that getData built, so the first
                // and last entries hold the oldest and newest day labels.
                ArrayList<DataClass> data = (ArrayList<DataClass>) lineSeries.getData();

                // Older weeks show the first and last day labels joined with a dash, while offset
                // 0 uses the fixed last-week string.
                if (mWeekOffset > 0) {
                    // All data is available, so update the time frame string
                    DataClass first = data.get(0);
                    DataClass last = data.get(data.size() - 1);

                    StringBuffer sb = new StringBuffer(first.category);
                    sb.append(" - ");
                    sb.append(last.category);

                    mTimeFrame.setText(sb.toString());
                } else {
                    // Week with most recent behavior data, so set special text
                    mTimeFrame.setText(getResources().getString(R.string.wellness_last_week));
                }
            } else {
                // A page without a full week shows a dash.
                mTimeFrame.setText("-");
            }
        }
    }

    /**
     * Sets the arrows from the page's history. With maxWeeksBack 2: offset 0 shows only previous,
     * offset 1 shows both, offset 2 shows only next. With maxWeeksBack 0, both are hidden.
     */
    private void updateNavigationArrows(WellnessPagerPage pagerPage) {
        if (mWeekOffset == 0) {
            // No data to show after current week
            mPrevWeekButton.setVisibility(pagerPage.maxWeeksBack > 0 ? View.VISIBLE : View.INVISIBLE);
            mNextWeekButton.setVisibility(View.INVISIBLE);
        }
        else if (mWeekOffset >= pagerPage.maxWeeksBack) {
            // No more data available to go back
            mPrevWeekButton.setVisibility(View.INVISIBLE);
            mNextWeekButton.setVisibility(View.VISIBLE);
        }
        else {
            mPrevWeekButton.setVisibility(View.VISIBLE);
            mNextWeekButton.setVisibility(View.VISIBLE);
        }

        // Each button's enabled state follows its visibility.
        mPrevWeekButton.setEnabled(mPrevWeekButton.getVisibility() == View.VISIBLE);
        mNextWeekButton.setEnabled(mNextWeekButton.getVisibility() == View.VISIBLE);
    }

    /**
     * Opens a tooltip only when an adapter exists, the drawer is idle, the page has a full week
     * and the latest week is shown; older weeks never auto-open one.
     */
    private void openTooltip(int pageIndex) {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
        if (pagerAdapter != null && mDrawerState == DrawerLayout.STATE_IDLE) {
            // Get our data for this page.
            WellnessPagerPage pagerPage = pagerAdapter.pages.get(pageIndex);
            if (pagerPage.weeklyValues.size() == 7) {
                RadCartesianChartView chart = (RadCartesianChartView) pagerPage.contentView.getChildAt(0);
                LineSeries lineSeries = (LineSeries) chart.getSeries().get(0);

                // Only do this if we are viewing the current week
                if (mWeekOffset == 0) {
                    // Uses the series model's points because they carry the laid-out positions the
                    // tooltip needs.
                    DataPointCollection<DataPoint> dataPoints = lineSeries.model().dataPoints();
                    // A selectedIndex of -1 means no choice yet, so the last point, the newest
                    // day, is used.
                    DataPoint selectedDataPoint = dataPoints.get(pagerPage.selectedIndex == -1 ? dataPoints.size() - 1 : pagerPage.selectedIndex);

                    pagerPage.openTooltip(selectedDataPoint);
                }
            }
        }
    }

    private void closeTooltip(int pageIndex) {
        WellnessPagerAdapter pagerAdapter = (WellnessPagerAdapter) mWellnessPager.getAdapter();
        if (pagerAdapter != null) {
            // Get our data for this page.
            WellnessPagerPage pagerPage = pagerAdapter.pages.get(pageIndex);
            pagerPage.closeTooltip();
        }
    }

    /**
     * Returning true for ACTION_UP and ACTION_CANCEL stops the scroll view's own onTouchEvent from
     * receiving them. Down and move return false, so they still reach it and scrolling works.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            boolean cancelTouch;

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Instantly remove the current tooltip when the user starts doing anything on the page.
                    closeTooltip(mCurrentPage);

                    cancelTouch = false;

                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Show the tooltip again.
                    openTooltip(mCurrentPage);

                    cancelTouch = true;

                    break;
                default:
                    cancelTouch = false;

                    break;
            }

            return cancelTouch;
        }
    };

    /**
     * Tracks the visible page. The tooltip reopens only when scrolling settles to idle, so it is
     * not shown partway through a swipe.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i2) { }

        @Override
        public void onPageSelected(int i) {
            // Stored before updateUI so the dots and controls describe the newly selected page.
            mCurrentPage = i;

            if (mPageIcons != null) {
                for (int j = 0; j < mPageIcons.length; j++) {
                    mPageIcons[j].setImageResource(i == j ? R.drawable.page_circle_active : R.drawable.page_circle_inactive);
                }
            }

            updateUI(mCurrentPage);
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            if (i == ViewPager.SCROLL_STATE_IDLE) {
                openTooltip(mCurrentPage);
            }
        }
    };

    /**
     * Holds one WellnessPagerPage per behavior item. Each page's view is inflated when the page is
     * built, so instantiateItem and destroyItem only attach and detach existing views.
     */
    private class WellnessPagerAdapter extends PagerAdapter {
        private ArrayList<WellnessPagerPage> pages = new ArrayList<WellnessPagerPage>();

        public WellnessPagerAdapter(ArrayList<WellnessBehaviorItem> wellnessItems) {
            int i = 0;
            for (WellnessBehaviorItem item: wellnessItems) {
                // Every page is built with selectedIndex -1. When the restored array's length
                // matches the item count, its entries are copied in order.
                WellnessPagerPage pagerPage = new WellnessPagerPage(item);

                // If rotation event, use stored indices
                if (selectedIndices != null && wellnessItems.size() == selectedIndices.length) {
                    pagerPage.selectedIndex = selectedIndices[i++];
                }

                pages.add(pagerPage);
            }
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
      	public int getItemPosition(Object object)
      	{
      		// Return POSITION_NONE, so each time we call notifyDataSetChanged(),
      		// it will refresh the pages in the ViewPager.
      		return PagerAdapter.POSITION_NONE;
      	}

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // The pager's key object is the WellnessPagerPage, and it matches the view that page
            // inflated.
            return view == ((WellnessPagerPage) obj).getPage();
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            WellnessPagerPage pagerPage = pages.get(position);
            // Reuses the page's existing view and inserts it at child index 0.
            collection.addView(pagerPage.getPage(), 0);
            return pagerPage;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView(((WellnessPagerPage) view).getPage());
        }

        /**
         * Pairs page i with item i, so wellnessItems must hold at least as many entries as there
         * are pages, in the same order.
         */
        public void refreshPages(ArrayList<WellnessBehaviorItem> wellnessItems) {
            for (int i = 0 ; i < pages.size(); i++) {
                WellnessPagerPage pagerPage = pages.get(i);

                // If we are on the "current" week, reset index to default.
                // These previous selections should not be remembered.
                if (mWeekOffset == 0) {
                    pagerPage.selectedIndex = -1;
                }

                // Each page re-slices its data for the current mWeekOffset and rebuilds its chart.
                pagerPage.refresh(wellnessItems.get(i));
            }
        }

        /**
         * Closes any open tooltip on every page, not just the visible one.
         */
        public void closeTooltips() {
            for (WellnessPagerPage pagerPage: pages) {
                pagerPage.closeTooltip();
            }
        }
    }

    /**
     * Owns one behavior item's page view, its seven-day slice, the chart and the chart's tooltip
     * behavior. refresh recomputes all of them from the item and the shared week offset.
     */
    private class WellnessPagerPage {
        /**
         * The vertical axis converter gives text only to the ticks at -3, 0 and 3; every other
         * tick gets an empty label.
         */
        final private int Y_AXIS_LABEL_INTERVAL = 3;
        final private int X_AXIS_LABEL_INTERVAL = 6;
        final private int TICK_COUNT = 7;
        final private int LINE_THICKNESS = 1;
        /**
         * The vertical axis spans -3 to 3 standard deviations, and getData caps plotted values
         * just inside this range.
         */
        final private int MAX_VALUE = 3;
        final private int MIN_VALUE = -3;

        private View page;
        private FrameLayout contentView;
        private TextView title;
        private TextView avgText;
        private TextView noDataText;
        /**
         * Maps each plotted value to the display text of its raw daily value. The tooltip looks
         * text up by the point's value, which is why getData keeps the values distinct.
         */
        final HashMap<Float,String> dataPointMap;
        private int labelSize;
        private int labelMargin;
        private int annotationStrokeWidth;
        private String minLabelText;
        private String maxLabelText;
        /**
         * Created together with each chart and replaced whenever the chart is rebuilt. It stays
         * null until the page first has a full week.
         */
        private ChartTooltipBehavior chartTooltipBehavior;

        private WellnessBehaviorItem item;
        /**
         * Text for the zero tick, which marks the average.
         */
        private String averageLabelText;

        /**
         * Raw daily values for the shown week as strings. Exactly seven entries is the test used
         * everywhere for whether a chart exists.
         */
        private ArrayList<String> weeklyValues;
        /**
         * Days added to the chart's start date. It is 0 for ordinary weeks and negative when the
         * shown values start earlier or later than the normal week boundary.
         */
        private int dayOffset;
        /**
         * Index of the data point the tooltip last showed; -1 means none chosen yet.
         */
        private int selectedIndex;
        /**
         * Oldest week offset this item can show, computed in refresh and possibly lowered by
         * getWeeklyValuesForIncompleteDataSet.
         */
        private int maxWeeksBack;

        public WellnessPagerPage(WellnessBehaviorItem wellnessItem) {
            // The pager is passed only to get layout parameters; the view is not attached until
            // instantiateItem.
            page = LayoutInflater.from(getAlarmActivity()).inflate(R.layout.wellness_pager_page, mWellnessPager, false);

            contentView = (FrameLayout) page.findViewById(R.id.content_view);
            title = (TextView) page.findViewById(R.id.wellness_page_title);
            avgText = (TextView) page.findViewById(R.id.wellness_average_text);
            noDataText = (TextView) page.findViewById(R.id.wellness_no_data_text);

            dataPointMap = new HashMap<Float,String>();

            labelSize = getResources().getDimensionPixelSize(R.dimen.wellness_axis_label_text_size);
            labelMargin = getResources().getDimensionPixelSize(R.dimen.wellness_axis_label_margin);
            annotationStrokeWidth = getResources().getDimensionPixelSize(R.dimen.wellness_annotation_stroke_width);

            minLabelText = getResources().getString(R.string.wellness_below_text);
            maxLabelText = getResources().getString(R.string.wellness_above_text);

            // Updating, potentially, these markers based on what type of data we've got.
            // Subtypes 2 and 3 use early/late labels instead.
            switch (wellnessItem.getBehaviorSubType()) {
                // Subtypes 2 and 3 replace the default below and above axis labels with the early
                // and late strings.
                case 2:
                case 3:
                    minLabelText = getResources().getString(R.string.wellness_early_text);
                    maxLabelText = getResources().getString(R.string.wellness_late_text);
                    break;
                default:
                    // Leave it.
                    break;
            }

            // Set before refresh, which can open and record a selection.
            selectedIndex = -1;

            // The first refresh already reads mWeekOffset, so a restored offset applies to new
            // pages at once.
            refresh(wellnessItem);
        }

        public View getPage() {
            return page;
        }

        /**
         * Rebuilds the page for an item. maxWeeksBack is computed before getWeeklyValues because
         * that method reads it and may lower it.
         */
        public void refresh(WellnessBehaviorItem wellnessItem) {
            item = wellnessItem;

            // Only count totally dropped weeks, leaving the first "week" open for incomplete data (if necessary).
            maxWeeksBack = (int)(Math.ceil(((double)wellnessItem.getBehaviorValues().size()) / 7) - 1);
            weeklyValues = getWeeklyValues(wellnessItem.getBehaviorValues());

            // The old chart is removed every time; a new one is added only for a full week.
            contentView.removeAllViews();

            if (weeklyValues.size() == 7) {
                title.setText(wellnessItem.getBehaviorName());

                StringBuilder sb = new StringBuilder(getResources().getString(R.string.wellness_average_text));
                sb.append(":  ");

                // Subtypes 1 to 3 treat the average as minutes and format it as a time; all other
                // subtypes print it as a number followed by the item's description.
                switch (wellnessItem.getBehaviorSubType()){
                    // Time based subtypes; subtype 1 is total sleep time
                    case 1:
                    case 2:
                    case 3:
                        boolean isTotalSleepTime = (wellnessItem.getBehaviorSubType() == 1);

                        Date date = getDisplayDateFromValue(wellnessItem.getBehaviorAverage());

                        String formattedAvg = StringUtils.getWellnessTimeFormatted(getAlarmActivity(), date.getTime(), isTotalSleepTime, true);

                        // Subtype 1 labels the zero tick with the plain hour:minute text; subtypes
                        // 2 and 3 use the short formatted time.
                        sb.append(formattedAvg);

                        // Total sleep time uses the raw hour:minute string instead of a formatted time.
                        averageLabelText = isTotalSleepTime ? getDisplayStringFromDate(date) : StringUtils.getWellnessTimeFormatted(getAlarmActivity(), date.getTime(), false, false);

                        break;
                    default:
                        // Uses two decimals in the default locale; an average of 4.5 becomes 4.50
                        // in both the heading and the zero tick label.
                        String numericalAvgText = String.format("%.2f", wellnessItem.getBehaviorAverage());

                        sb.append(numericalAvgText);
                        sb.append("  ");
                        sb.append(wellnessItem.getBehaviorDescription());

                        averageLabelText = numericalAvgText;

                        break;
                }

                avgText.setText(sb.toString());

                // The chart is built after averageLabelText is set, and its axis converter reads
                // that field when the labels are drawn.
                RadCartesianChartView chart = createBehaviorGraph(wellnessItem);
                contentView.addView(chart);
            }

            showContentIfRequired();
        }

        /**
         * Shows the title and average only for a full week; otherwise it shows the
         * not-yet-available text.
         */
        private void showContentIfRequired() {
            boolean dataAvailable = (weeklyValues.size() == 7);
            int visibility = dataAvailable ? View.VISIBLE : View.GONE;

            title.setVisibility(visibility);
            avgText.setVisibility(visibility);
            noDataText.setVisibility(dataAvailable ? View.GONE : View.VISIBLE);

            if (!dataAvailable) {
                noDataText.setText(getString(R.string.wellness_data_not_available_yet));
            }
        }

        /**
         * Opens the tooltip on a point only when that point is likely visible on screen. For
         * example, a pager top of 100, a measured height of 600 and a point centre of 200 give a
         * relative position of 100 + 600 - 200 = 500, which must be below mContent's bottom.
         */
        private void openTooltip(DataPoint selectedDataPoint) {
            int scrollViewTop = mContent.getTop();
            int scrollViewBottom = mContent.getBottom();

            int pagerTop = mWellnessPager.getTop();
            int pagerHeight = mWellnessPager.getMeasuredHeight();
            int centerY = (int)(selectedDataPoint.getCenterY());

            int relativeYPos = pagerTop + (pagerHeight - centerY);

            // Get the Y-value of the selected data point on the screen
            int offset = (title.getMeasuredHeight() + avgText.getMeasuredHeight());
            // Adds the title and average heights, which sit above the chart inside the page, to
            // the point's position in the chart.
            int graphYPos = pagerTop + scrollViewTop + centerY + offset;

            Rect contentRect = new Rect();
            mWellnessPager.getGlobalVisibleRect(contentRect);

            // Converts to a screen position using the top of the pager's visible rectangle; this
            // must be above that rectangle's bottom.
            int actualYPos = contentRect.top + graphYPos;

            // To keep the tooltip on the screen: Only try to open the tooltip if this data point is visible on the screen
            boolean shouldDisplay = (relativeYPos < scrollViewBottom && actualYPos < contentRect.bottom);

            // A tooltip that is already open is left alone. Opening one records the point's index
            // so it is reused after a refresh or rotation.
            if (chartTooltipBehavior != null && !chartTooltipBehavior.isTooltipDisplayed() && shouldDisplay) {
                chartTooltipBehavior.open(selectedDataPoint);
                updateSelectedIndex(selectedDataPoint);
            }
        }

        private void closeTooltip() {
            if (chartTooltipBehavior != null && chartTooltipBehavior.isTooltipDisplayed()) {
                chartTooltipBehavior.close();
            }
        }

        /**
         * Builds the line chart: a -3 to 3 vertical axis, day categories across, a tooltip
         * behavior, coloured donut markers and a green line at zero for the average.
         */
        private RadCartesianChartView createBehaviorGraph(WellnessBehaviorItem wellnessItem) {
            RadCartesianChartView chart = new RadCartesianChartView(getAlarmActivity());

            // Vertical
            LinearAxis verticalAxis = new LinearAxis();
            verticalAxis.setLabelFormat("%.0f");
            verticalAxis.setLabelMargin(labelMargin);
            verticalAxis.setLabelSize(labelSize);
            verticalAxis.setLabelTextColor(Color.GRAY);
            verticalAxis.setTickColor(Color.TRANSPARENT);
            verticalAxis.setLineColor(Color.TRANSPARENT);
            verticalAxis.setCanApplyPalette(false);
            verticalAxis.setLabelInterval(Y_AXIS_LABEL_INTERVAL);
            verticalAxis.setDesiredTickCount(TICK_COUNT);
            verticalAxis.setMinimum(MIN_VALUE);
            verticalAxis.setMaximum(MAX_VALUE);

            // Replaces numeric tick labels: -3 shows the below or early text, 3 shows the above or
            // late text, 0 shows the average, and any other value shows nothing.
            verticalAxis.setLabelValueToStringConverter(new Function<Object, String>() {
                @Override
                public String apply(Object o) {
                    MajorTickModel tickModel = (MajorTickModel) o;

                    String yAxisLabel = "";

                    if (tickModel.value() == MIN_VALUE) {
                        // Converts -3 --> min label
                        yAxisLabel = minLabelText;
                    }
                    else if (tickModel.value() == MAX_VALUE) {
                        // Converts 3 --> max label
                        yAxisLabel = maxLabelText;
                    }
                    else if (tickModel.value() == 0) {
                        yAxisLabel = averageLabelText;
                    }

                    return yAxisLabel;
                }
            });

            // Horizontal
            CategoricalAxis horizontalAxis = new CategoricalAxis();
            horizontalAxis.setLabelFitMode(AxisLabelFitMode.MULTI_LINE);
            horizontalAxis.setMajorTickInterval(X_AXIS_LABEL_INTERVAL);
            horizontalAxis.setLabelMargin(labelMargin);
            horizontalAxis.setLabelSize(labelSize);
            horizontalAxis.setLabelTextColor(Color.GRAY);
            horizontalAxis.setTickColor(Color.TRANSPARENT);
            horizontalAxis.setLineColor(Color.TRANSPARENT);
            horizontalAxis.setPlotMode(AxisPlotMode.ON_TICKS_PADDED);
            horizontalAxis.setCanApplyPalette(false);

            // The tooltip behavior is added before the series is built, so chartTooltipBehavior is
            // already set when it is passed to the marker renderer.
            double stdDev = wellnessItem.getBehaviorStandardDeviation();
            float avg = (float)wellnessItem.getBehaviorAverage();

            // Make a chart behavior for the tooltip
            chart.getBehaviors().add(createChartTooltipBehavior(horizontalAxis));

            // Series
            LineSeries lineSeries = new LineSeries();
            lineSeries.setStrokeThickness(Util.getDimen(LINE_THICKNESS, 2));
            lineSeries.setCategoryBinding(new FieldNameDataPointBinding("category")); // Named field Category == horizontal axis
            lineSeries.setValueBinding(new FieldNameDataPointBinding("value")); // Named field value == vertical axis
            lineSeries.setStrokeColor(Color.LTGRAY);
            lineSeries.setCanApplyPalette(false);
            // getData turns weeklyValues into dated points, using mWeekOffset and dayOffset for
            // the dates.
            lineSeries.setData(getData(wellnessItem));
            // The renderer receives the tooltip behavior so it can find the selected point when
            // drawing.
            lineSeries.setDataPointIndicatorRenderer(new CustomDataPointIndicatorRenderer(lineSeries, chartTooltipBehavior, avg, (float)stdDev));

            chart.setVerticalAxis(verticalAxis);
            chart.setHorizontalAxis(horizontalAxis);
            chart.getSeries().add(lineSeries);

            // Grid
            CartesianChartGrid grid = new CartesianChartGrid();
            grid.setMajorYLinesRenderMode(7);
            grid.setLineColor(Color.GRAY);
            grid.setLineThickness(LINE_THICKNESS);
            grid.setMajorLinesVisibility(2);
            grid.setStripLinesVisibility(0);
            grid.setCanApplyPalette(false);
            // Major vertical-axis grid lines are drawn dashed, with dashes and gaps of 10 each.
            grid.setMajorYLineDashArray(new float[]{10,10});
            chart.setGrid(grid);

            // Annotation
            CartesianGridLineAnnotation avgLine = new CartesianGridLineAnnotation(verticalAxis, 0);
            // Plotted values are standard deviations from the average, so a line at value 0 marks
            // the average; it is not clipped to the plot area.
            avgLine.setStrokeColor(getResources().getColor(R.color.button_green));
            avgLine.setStrokeWidth(annotationStrokeWidth);
            avgLine.setCanApplyPalette(false);
            avgLine.setClipToPlotArea(false);
            chart.getAnnotations().add(avgLine);

            // The chart's own empty text is left blank; the page's noDataText covers missing data.
            chart.setEmptyContent("");

            return chart;
        }

        private void updateSelectedIndex(DataPoint selectedDataPoint) {
            // The stored index is used by openTooltip and saved across rotation.
            selectedIndex = selectedDataPoint.index();
        }

        /**
         * Adds the tooltip text for one point, keyed by its plotted float value. Time subtypes
         * clamp negative minutes to 0 and format them, so 145 becomes 2:25 for subtype 1; other
         * subtypes store the number itself.
         */
        private void addToDataPointMap(Float value, int avg, int type) {
            switch (type) {
                case 1:
                case 2:
                case 3:
                    avg = avg >= 0 ? avg : 0;

                    Date date = getDisplayDateFromValue(avg);
                    boolean isTotalSleepTime = (type == 1);

                    if (isTotalSleepTime) {
                        // Raw hour:minute text
                        dataPointMap.put(value, getDisplayStringFromDate(date));
                    }
                    else {
                        dataPointMap.put(value, StringUtils.getWellnessTimeFormatted(getAlarmActivity(), date.getTime(), false, false));
                    }

                    break;
                default:
                    dataPointMap.put(value, String.valueOf(avg));
                    break;
            }
        }

        /**
         * Builds a tap-triggered tooltip whose presenter records the closest point each time it
         * positions itself and whose content comes from CustomTooltipAdapter.
         */
        private ChartTooltipBehavior createChartTooltipBehavior(CategoricalAxis categoricalAxis) {
            final CustomTooltipAdapter tooltipAdapter = new CustomTooltipAdapter(getAlarmActivity(), categoricalAxis);

            chartTooltipBehavior = new ChartTooltipBehavior(getAlarmActivity()) {
                @Override
                protected TooltipPresenterBase createPresenter(Context context) {
                    return new RadTooltipView(context, this) {
                        @Override
                        protected RadRect adjustPosition(RadRect position, Point target) {
                            RadRect adjustedPositon = super.adjustPosition(position, target);

                            // Every repositioning, including one caused by a user tap, updates
                            // selectedIndex to the point the tooltip targets.
                            DataPoint selectedPoint = chartTooltipBehavior.getLastChartContext().getClosestDataPoint().getDataPoint();
                            updateSelectedIndex(selectedPoint);

                            // A y position below 1 means the tooltip was pushed to the top edge.
                            // It is moved down by the target's y, so a target at y 150 places its
                            // top at 150 and keeps it pointing at the point.
                            if (adjustedPositon != null && adjustedPositon.getY() < 1.0) {
                                /* we aligned the tooltip so that 
                                 * its top is at the top of the screen,
                                 * but we still want it to point at the data point so
                                 * we move the tooltip so that it's pointing to this data point. */
                                adjustedPositon = new RadRect(adjustedPositon.getX(), adjustedPositon.getY() + target.y, adjustedPositon.getWidth(), adjustedPositon.getHeight());
                            }

                            return adjustedPositon;
                        }
                    };
                }

                @Override
                public TooltipContentAdapter contentAdapter()
                {
                    return tooltipAdapter;
                }
            };
            // Tooltips open on tap; the code also opens them programmatically through openTooltip.
            chartTooltipBehavior.setTriggerMode(TooltipTriggerMode.TAP);

            return chartTooltipBehavior;
        }

        /**
         * Only the hour and minute are set, so the date and seconds come from the current time.
         * The calendar is lenient by default, so 1500 minutes gives hour 25, which rolls to 1:00
         * the next day.
         */
        private Date getDisplayDateFromValue(double value) {
            // Hours are determined by multiple of 60 (i.e. 60 minutes per 1 hour)
            int hour = (int)(value / 60);

            // Remaining minutes: value % 60 (e.g. 145 -> 2 hours 25 mins).
            int minute = (int)value % 60;

            // Create date from hour / minute.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hour);
            cal.set(Calendar.MINUTE, minute);

            return cal.getTime();
        }

        private String getDisplayStringFromDate(Date date) {
            Calendar calDate = Calendar.getInstance();
            calDate.setTime(date);

            // Prints the hour and minute as plain integers separated by a colon.
            return String.format("%d:%d", calDate.get(Calendar.HOUR_OF_DAY), calDate.get(Calendar.MINUTE));
        }

        /**
         * Builds one point per value in weeklyValues, labelled with its date and valued in
         * standard deviations from the item's average.
         */
        private ArrayList<DataClass> getData(WellnessBehaviorItem wellnessItem) {
            ArrayList<DataClass> data = new ArrayList<>();

            Calendar cal = Calendar.getInstance();

            // Use the most recent day with wellness data to determine what day we should pull data from.
            if (mMostRecentBehaviorDate != null) {
                // Starting one day after the newest data day makes the count back below land on
                // whole weeks that end on that day.
                cal.setTime(mMostRecentBehaviorDate);
                cal.add(Calendar.DATE, 1);
            }

            // With newest day D, offset 0 and dayOffset 0, the points run from D-6 to D, and
            // offset 1 gives D-13 to D-7. For 10 values at offset 1, dayOffset is -4, so the start
            // moves 4 days later to D-9, the date of the first value.
            int dayBack = (1 + mWeekOffset) * -7;

            // Also shift back by the day offset of this page.
            cal.add(Calendar.DATE, dayBack - dayOffset);

            // Small, increasing offset that keeps each point's value (and its map key) distinct.
            float cuteOffset = 0.000001f;

            for (String dailyValueStr: weeklyValues) {
                Date date = cal.getTime();

                DataClass dataPoint = new DataClass();
                dataPoint.category = StringUtils.getWellnessDateFormatted(getAlarmActivity(), date.getTime());

                // Note: negative values are invalid
                int dailyValue = Integer.valueOf(dailyValueStr);

                // The raw values come from String.valueOf on ints, so parsing them back cannot
                // fail. For example, an average of 60, a deviation of 10 and a daily value of 85
                // give 60 - 85 = -25, then -2.5, then 2.5 after the inversion below.
                double adjustedValue = wellnessItem.getBehaviorAverage() - dailyValue;
                double stdDevAdjusted = 0;

                // Number of standard deviations from the average
                if (wellnessItem.getBehaviorStandardDeviation() != 0) {
                    // When the deviation is 0, every point stays at 0 apart from the small offset
                    // added below.
                    stdDevAdjusted = adjustedValue / wellnessItem.getBehaviorStandardDeviation();
                }

                // Invert so that values above the average are positive
                stdDevAdjusted *= -1;

                // Caps values at about ±2.8 so they stay inside the ±3 axis. A daily value of 100
                // in the example above would give 4, which is capped. Zero values get the small
                // offset so their map keys do not collide.
                if (stdDevAdjusted > 0) {
                    stdDevAdjusted = Math.min(stdDevAdjusted, 2.8f + cuteOffset);
                } else if (stdDevAdjusted < 0) {
                    stdDevAdjusted = Math.max(stdDevAdjusted, -2.8f - cuteOffset);
                } else {
                    stdDevAdjusted += cuteOffset;
                }

                // Each day adds a further step, so two capped days plot as slightly different
                // values, for example 2.8 plus one step and 2.8 plus two steps.
                cuteOffset += 0.000001f;

                dataPoint.value = (float)stdDevAdjusted;

                data.add(dataPoint);

                // The key is the same float stored on the data point, which the tooltip reads back
                // as a double and casts to float. That round trip returns the same float, so the
                // lookup matches.
                addToDataPointMap(dataPoint.value, dailyValue, wellnessItem.getBehaviorSubType());

                // Moves to the next day for the next value.
                cal.add(Calendar.DATE, 1);
            }

            return data;
        }

        // Creates the weekly values for the newly selected week.
        private ArrayList<String> getWeeklyValues(ArrayList<Integer> data) {
            // Cuts the seven values for mWeekOffset from the end of the list. An offset beyond
            // maxWeeksBack returns an empty list, which the page shows as no data.
            ArrayList<String> vals = new ArrayList<String>();

            if (mWeekOffset <= maxWeeksBack) {
                // Start at the END of the array, to grab either the complete dataset (7 entries)
                // or a chopped-off subset (less than 7 entries)
                int size = data.size();
                // For 20 values: offset 0 gives start 13 (values 13 to 19), offset 1 gives start 6
                // (values 6 to 12), and offset 2 gives start -1, which goes to the short-history
                // branch.
                int start = size - (1 + mWeekOffset) * 7;

                // Determine if we need to view "irregular data" (offset etc...)
                if (start >= 0) {
                    int irregularDataFound = -1;

                    // we've got space for an entire week!
                    for (int i = start; i < start + 7; i++) {
                        int dailyVal = data.get(i);
                        if (dailyVal < 0) {
                            // Keeps the last negative index in the week, so a week such as -1, -1,
                            // 5, 6, 7, 8, 9 records index 1 relative to its start.
                            irregularDataFound = i;
                        }

                        vals.add(String.valueOf(dailyVal));
                    }

                    // Invalid values with no valid data before them need the incomplete data set handling.
                    if (irregularDataFound != -1 && !shouldShowIrregularData(irregularDataFound, data)) {
                        // A negative value with no valid value anywhere before it moves the week
                        // to start at the first valid day. Negative values that follow earlier
                        // valid data are charted as they are.
                        vals = getWeeklyValuesForIncompleteDataSet(start, data);
                    } else {
                        // A normal full week uses no date shift.
                        dayOffset = 0;
                    }
                } else {
                    // Not enough data left for a full week; take the first 7 entries.
                    int irregularDataFound = -1;

                    // When start is negative, the week overlaps the oldest data. The first seven
                    // entries are shown instead, and dayOffset (which is negative here) shifts the
                    // dates back to line up with them. This expects at least seven
                    // values; a shorter list gives a short week, which is shown as no data.
                    for (int i = 0; i < 7 && i < data.size(); i++) {
                        // A negative start means the week reaches past the oldest value. Only
                        // offset == maxWeeksBack can get here, and the first up to seven values
                        // are taken.
                        int dailyVal = data.get(i);
                        if (dailyVal < 0) {
                            irregularDataFound = i;
                        }

                        vals.add(String.valueOf(dailyVal));
                    }

                    // Invalid values with no valid data before them need the incomplete data set handling.
                    if (irregularDataFound != -1 && !shouldShowIrregularData(irregularDataFound, data)) {
                        vals = getWeeklyValuesForIncompleteDataSet(start, data);
                    } else {
                        // dayOffset takes the negative start so getData moves the dates later to
                        // match the first stored value; a start of -4 moves them 4 days.
                        dayOffset = start;
                    }
                }
            }

            return vals;
        }

        // Returns true if any valid value exists before the given irregular index.
        private boolean shouldShowIrregularData(int irregularIndex, ArrayList<Integer> data) {
            // Scans from just before the given index back to the start of the whole list, not just
            // the week. An index of 0 therefore always returns false.
            boolean shouldShow = false;

            for (int i = irregularIndex - 1; i >= 0; i--) {
                int dailyVal = data.get(i);
                if (dailyVal >= 0) {
                    shouldShow = true;
                    break;
                }
            }

            return shouldShow;
        }

        // This is intended for use when there isn't enough data to populate the entire set.
        // This skips the leading invalid entries from the given starting point and takes 7 entries from the first valid one.
        // An offset value is held, so we know how much data we chopped off.
        private ArrayList<String> getWeeklyValuesForIncompleteDataSet(int fullSetStart, ArrayList<Integer> data) {
            // Returns the seven values that follow the leading negative ones, or an empty list,
            // and records in dayOffset how far the dates move.
            ArrayList<String> vals = new ArrayList<String>();

            // A negative week start is treated as 0, the oldest value.
            int startingPoint = fullSetStart >= 0 ? fullSetStart : 0;
            int validStartingIndex = 0;

            // Find the first valid value to serve as our base.
            while (startingPoint < fullSetStart + 7 && data.get(startingPoint) < 0) {
                // Stops at the first valid value or after checking up to the normal week end. For
                // a start of 13 with three leading negatives, startingPoint ends at 16 and
                // validStartingIndex at 3.
                startingPoint++;
                validStartingIndex++;
            }

            // The block is skipped only for a negative start whose checked values are all
            // negative; then the list stays empty and maxWeeksBack is unchanged. Otherwise
            // maxWeeksBack becomes the current offset at the end, so navigation cannot go further
            // back.
            if (fullSetStart >= 0 || startingPoint != fullSetStart + 7) {
                // For every week that isn't the current week, and isn't empty, we now have a point that might be empty.
                if (mWeekOffset != 0 && validStartingIndex != 7) {
                    // The latest week, or a week with no valid values, gets no values and a
                    // dayOffset of 0. For a start of -4 with 2 leading negatives at the oldest
                    // offset, values 2 to 8 are taken and dayOffset is -4 - 2 = -6. For a start of
                    // 6 with 3 leading negatives, values 9 to 15 are taken and dayOffset is -3.
                    for (int i = startingPoint; i < startingPoint + 7; i++) {
                        vals.add(String.valueOf(data.get(i)));
                    }

                    // Offset the positive only if we're testing the last week (highest).
                    dayOffset = mWeekOffset == maxWeeksBack ? fullSetStart - validStartingIndex : -validStartingIndex;
                } else {
                    dayOffset = 0;
                }

                // Weeks now track normal.
                maxWeeksBack = mWeekOffset;
            }

            return vals;
        }

        /**
         * Draws each point as a donut bitmap chosen by its band. The selected day uses the
         * selected donut, tinted with its band colour.
         */
        private class CustomDataPointIndicatorRenderer extends DataPointIndicatorRenderer {
            Paint unusual;
            Paint notable;
            Paint routine;
            Bitmap donutRed;
            Bitmap donutOrange;
            Bitmap donutGreen;
            Bitmap donutSelected;
            float goodZTmin;
            float goodZTmax;
            float warningZTmin;
            float warningZTmax;
            float average;
            float standardDeviation;
            ChartTooltipBehavior chartTooltipBehavior;

            public CustomDataPointIndicatorRenderer(ChartSeries owner, ChartTooltipBehavior behavior, float avg, float stdDev) {
                super(owner);

                // Note: chartTooltipBehavior is used to identify the selected data point
                this.chartTooltipBehavior = behavior;

                // Avg + stdDev
                average = avg;
                // Kept from the constructor; the band choice below works directly on the plotted
                // values, which are already in standard deviations.
                standardDeviation = stdDev;

                // Paints
                unusual = new Paint();
                // The tint paints multiply a band colour over the bitmap and are used only for the
                // selected point; other points use the inherited indicator paint.
                unusual.setAntiAlias(true);
                unusual.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.button_red), PorterDuff.Mode.MULTIPLY));

                notable = new Paint();
                notable.setAntiAlias(true);
                notable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.button_orange), PorterDuff.Mode.MULTIPLY));

                routine = new Paint();
                routine.setAntiAlias(true);
                routine.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.button_green), PorterDuff.Mode.MULTIPLY));

                // Bitmaps
                donutRed = BitmapFactory.decodeResource(getResources(), R.drawable.donut_red);
                // The four bitmaps are decoded once per renderer, which means once per chart
                // build.
                donutOrange = BitmapFactory.decodeResource(getResources(), R.drawable.donut_orange);
                donutGreen = BitmapFactory.decodeResource(getResources(), R.drawable.donut_green);
                donutSelected = BitmapFactory.decodeResource(getResources(), R.drawable.donut_selected);

                // Standard Deviation Bands (Scale is -3 to 3)
                goodZTmin = 1;
                goodZTmax = -1;
                warningZTmin = 2;
                warningZTmax = -2;
            }

            /**
             * Finds which data point is drawn at the given position, picks its band donut and
             * draws it centred there.
             */
            @Override
            protected void drawDataPointIndicator(Canvas canvas, float x, float y) {
                float yValue = 0;

                // Get our data point collection.
                DataPointCollection<DataPoint> dataPoints = owner.model().dataPoints();
                // If no point matches, yValue stays 0, so a routine green donut is drawn and the
                // point cannot be shown as selected.
                DataPoint selectedDataPoint = null;

                // Find the data point drawn at this location.
                for (DataPoint point: dataPoints) {
                    // Slot coordinates are truncated to ints before being compared with the draw
                    // position.
                    int pointX = (int)point.getLayoutSlot().getX();
                    int pointY = (int)point.getLayoutSlot().getY();

                    // X == horizontal, Y == vertical
                    if (pointX == x && pointY == y) {
                        // Use its value to determine its standard deviation band.
                        DataClass dataClass = (DataClass) point.getDataItem();

                        yValue = dataClass.value;
                        selectedDataPoint = point;

                        break;
                    }
                }

                // Depending on what "band" our data point falls within (example: "good behavior" etc), we should grab the appropriate paint and image.
                Paint paint;
                Bitmap donutToUse;
                if (yValue <= goodZTmin && yValue > goodZTmax)
                {
                    paint = routine;
                    donutToUse = donutGreen;
                }
                else if ((yValue <= warningZTmin && yValue > goodZTmin) ||
                    (yValue <= goodZTmax && yValue > warningZTmax))
                {
                    paint = notable;
                    donutToUse = donutOrange;
                }
                else
                {
                    paint = unusual;
                    donutToUse = donutRed;
                }

                // Use the selected donut if this point has the same category as the tooltip's data point.
                boolean touched = false;
                // The last tooltip context's closest point decides which day is selected; with no
                // context yet, no point is drawn as selected.
                ChartDataContext lastChartContext = chartTooltipBehavior.getLastChartContext();
                if (lastChartContext != null) {
                    DataPointInfo closestDataPoint = lastChartContext.getClosestDataPoint();
                    if (closestDataPoint != null) {
                        DataPoint closestDataPointPoint = closestDataPoint.getDataPoint();

                        if (closestDataPointPoint != null && selectedDataPoint != null) {
                            DataClass closestDataPointPointDataClass = (DataClass) closestDataPointPoint.getDataItem();
                            DataClass currentDataPointPointDataClass = (DataClass)selectedDataPoint.getDataItem();

                            // Categories are day labels, one per point in a week, so a matching
                            // label picks out a single point.
                            if (currentDataPointPointDataClass.category.equalsIgnoreCase(closestDataPointPointDataClass.category)) {
                                touched = true;
                                donutToUse = donutSelected;
                            }
                        }
                    }
                }

                // Center the donut on the data point.
                float offset = donutToUse.getWidth() / 2;
                x -= offset;
                y -= donutToUse.getHeight() / 2;
                canvas.drawBitmap(donutToUse, x, y, touched ? paint : pointIndicatorPaint);
            }
        }

        /**
         * Builds the tooltip content: the tapped day's date, the display text of its raw value and
         * a background and pointer coloured by its value.
         */
        private class CustomTooltipAdapter extends ChartTooltipContentAdapter {
            CategoricalAxis axis;

            public CustomTooltipAdapter(Context context, CategoricalAxis axis) {
                super(context);

                this.axis = axis;
            }

            @Override
            public View getView(Object[] targets)
            {
                // The first target is the tapped categorical point.
                CategoricalDataPoint point = (CategoricalDataPoint)targets[0];

                // Get the category from the tapped data point.
                // Find all data points with the same category (this is the "row" we selected)
                Object pointCategory = point.getCategory();
                // Collects the points in the tapped category. The chart has one series, so the
                // first of these is the tapped day.
                List<DataPoint> categoryPoints = axis.getDataPointsForValue(pointCategory);
                CategoricalDataPoint firstPoint = (CategoricalDataPoint) categoryPoints.get(0);

                LayoutInflater inflater = LayoutInflater.from(context);
                LinearLayout contentLayout = (LinearLayout)inflater.inflate(R.layout.tooltip_layout, null, false);
                TextView catView = (TextView)contentLayout.findViewById(R.id.category_view);
                TextView valView = (TextView)contentLayout.findViewById(R.id.value_view);

                // The same colour fills the background, its 1-pixel border and, further down, the
                // tooltip pointer.
                int color = helper.getBehaviorColor(firstPoint.getValue());
                GradientDrawable drawable = (GradientDrawable)contentLayout.getBackground();
                drawable.setColor(color);
                drawable.setStroke(1, color);

                // Fill in our custom layout.
                catView.setText(pointCategory.toString());

                float value = (float)firstPoint.getValue();
                // Looks up the text stored by addToDataPointMap under the same float value; an
                // unknown value yields null text.
                String val = dataPointMap.get(value);
                valView.setText(val);

                RadTooltipView tooltip = (RadTooltipView)chartTooltipBehavior.getPopupPresenter();
                tooltip.pointerLayout().setPointerColor(color);

                return contentLayout;
            }
        }
    }

    /**
     * Row type bound to the chart by field name, since the series binds "category" and "value" by
     * name. Renaming these fields would break the binding.
     */
    static class DataClass {
        public String category;
        public Float value;
        public Float value2;

        public DataClass(){}
    }
}
