/*
 * Extends the SVR calendar with a row of tabs, one per TimelineScaleEnum value, so the user can
 * pick a timeline scale alongside a date. init runs the parent setup, reveals the scale container,
 * colors the title and tabs with the branding accent, and registers a listener that stores the
 * selected tab's tag. The stored scale is reported only when the calendar's done button is
 * clicked. At that point the scale listener fires before the parent's date-selected callback.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.view;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.model.TimelineScaleEnum;
import com.lorvirio.alarmmobile.android.feature.video.svr.view.SVRCalendarLayout;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * Calendar view with an additional timeline scale selector.
 */
public class CCRCalendarLayout extends SVRCalendarLayout {

    private TabLayout mTimelineScaleTabs;
    private TimelineScaleEnum mSelectedTimelineScaleEnum;
    private TimelineScaleSelectedListener mTimelineScaleListener;

    public CCRCalendarLayout(Context context) {
        super(context);
    }

    public CCRCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        LinearLayout timelineScaleContainer = (LinearLayout) findViewById(R.id.ccr_timeline_scale_container);
        timelineScaleContainer.setVisibility(VISIBLE);
        TextView tabTitle = (TextView) timelineScaleContainer.findViewById(R.id.ccr_timeline_scale_title);
        mTimelineScaleTabs = (TabLayout) timelineScaleContainer.findViewById(R.id.ccr_timeline_scale_tab_layout);
        int normalTextColor = ContextCompat.getColor(getContext(), R.color.open_sensor_glyph);
        int accentColor = getAlarmApplication().getBrandingManager().getAccentColor();
        tabTitle.setTextColor(accentColor);
        mTimelineScaleTabs.setTabTextColors(normalTextColor, accentColor);
        mTimelineScaleTabs.setSelectedTabIndicatorColor(accentColor);
        // The listener is registered before initTabs, so TabLayout's automatic selection of the
        // first tab added is recorded and the stored scale starts as the first enum value.
        mTimelineScaleTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The cast holds because initTabs tags every tab with its TimelineScaleEnum
                // constant.
                mSelectedTimelineScaleEnum = (TimelineScaleEnum) tab.getTag();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //no op
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //no op
            }
        });
        initTabs();
    }

    /**
     * Adds one tab per enum value in declaration order, labelled from that value's string
     * resource. The tag carries the enum so a selection maps back to its scale without depending
     * on tab position.
     */
    private void initTabs() {
        int numTabs = TimelineScaleEnum.values().length;
        for (int i = 0; i < numTabs; i++) {
            TimelineScaleEnum timelineScaleEnum = TimelineScaleEnum.values()[i];
            String timelineScaleText = getResources().getString(timelineScaleEnum.getDisplayStringRes());
            mTimelineScaleTabs.addTab(mTimelineScaleTabs.newTab().setText(timelineScaleText).setTag(timelineScaleEnum));
        }
    }

    public void setTimelineScaleListener(TimelineScaleSelectedListener listener) {
        mTimelineScaleListener = listener;
    }

    public void setSelectedTimelineScale(TimelineScaleEnum timelineScale) {
        // Tags are compared by identity, which is correct for enum constants. A null or unmatched
        // scale selects nothing, and selecting the current tab only reaches the no-op reselect
        // callback.
        for (int i = 0; i < mTimelineScaleTabs.getTabCount(); i++) {
            TabLayout.Tab tab = mTimelineScaleTabs.getTabAt(i);
            if (tab != null && tab.getTag() == timelineScale) {
                tab.select();
            }
        }
    }

    @Override
    protected void calendarDoneButtonClicked() {
        // The scale is reported before the date, so a listener handling the date can already see
        // the new scale.
        timelineListenerTimelineScaleSelected();
        dateSelectedListenerOnDateSelected();
    }

    private void timelineListenerTimelineScaleSelected(){
        if (mTimelineScaleListener != null) {
            mTimelineScaleListener.onTimelineScaleSelected(mSelectedTimelineScaleEnum);
        }
    }

    public interface TimelineScaleSelectedListener {
        void onTimelineScaleSelected(TimelineScaleEnum timelineScale);
    }
}
