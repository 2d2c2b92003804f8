/*
 * Shows a thermostat schedule as a horizontally scrolling row of ThermostatScheduleTempBar views,
 * one per day in seven-day mode or a weekday bar and a weekend bar otherwise. Callers set the
 * schedule type, setpoint count and display options first, then call loadBarsFromList, which
 * rebuilds the view tree with bars built from those values. It then fills each bar from its own
 * day's transitions plus the next day's first one. The container is registered as every listener
 * of every bar. Most events become LocalBroadcastManager intents, while continuous-bar changes and
 * mode open/close update or dim sibling bars directly.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks identify the source bar by an index that this class uses to look up mTempBarList,
 * which holds the bars in day order.
 */
public class HorizontalBarContainer extends HorizontalScrollView implements ThermostatScheduleTempBar.OnBarTempClickedListener,
        ThermostatScheduleTempBar.OnHourChangeListener, ThermostatScheduleTempBar.OnPresetModeListener, ThermostatScheduleTempBar.OnContinuousBarListener, ThermostatScheduleTempBar.OnModeChangeListener,
        ThermostatScheduleTempBar.OnEndTimeChangeListener, ThermostatScheduleTempBar.OnModeOpenListener, ThermostatScheduleTempBar.OnModeCloseListener {

    /**
     * The view tree is this scroll view, then mRelativeLayout, then mLinearLayout, then one bar
     * per day; both layouts are replaced on every init.
     */
    LinearLayout mLinearLayout;
    RelativeLayout mRelativeLayout;

    /**
     * Action name and extra keys for the hour-change broadcast; onEndTimeChange reuses the day,
     * box and increments keys, so receivers must read both intents with these same constants.
     */
    public static String HOUR_ACTION = "hour_action";
    public static String HOUR_ACTION_EXTRA_TIME = "hour_action_extra_time";
    public static String HOUR_ACTION_EXTRA_TEXT = "hour_action_extra_text";
    public static String HOUR_ACTION_EXTRA_BOX = "hour_action_extra_box";
    public static String HOUR_ACTION_EXTRA_DAY = "hour_action_extra_day";
    public static String HOUR_ACTION_EXTRA_INCREMENTS = "hour_action_extra_increments";

    // 0 = weekday/weekend schedule, 1 = seven-day schedule
    private int mScheduleType = 1;
    /**
     * Passed to each bar's constructor, so a new value only takes effect on the next
     * loadBarsFromList.
     */
    private int mNumOfSetpoints;
    /**
     * Bars in day order, with index 0 being Sunday or the weekday bar, matching the child order in
     * mLinearLayout; null until the first loadBarsFromList.
     */
    private ArrayList<ThermostatScheduleTempBar> mTempBarList;
    private Context mContext;
    /**
     * These display options are copied into each bar only when it is created, so changing them
     * reaches the bars only after the next loadBarsFromList.
     */
    private float mTempHeight;
    private boolean mIsCold;
    private double mSetpointStep;
    private boolean mSupportsCustomSetpoint;
    /**
     * Set by loadBarsFromList before the bars are rebuilt; when true, bars are created disabled.
     */
    private boolean mReadOnly;


    public HorizontalBarContainer(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Measures normally, then in weekday/weekend mode splits the measured width between the two
     * bars: bar 0 gets half the width minus two thirds of 55dp, and bar 1 gets exactly half.
     * Example: a width of 1080 px with dpToPixels(55) returning 165 gives 540 − 110 = 430 for bar
     * 0 and 540 for bar 1. In seven-day mode bar widths are left to the bars. It reads
     * mTempBarList, so in weekday/weekend mode the bars must already exist.
     */
    synchronized protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        if (mScheduleType == 0) {
            for (int i = 0; i < mTempBarList.size(); i++) {
                ThermostatScheduleTempBar tempBar = mTempBarList.get(i);
                if (i == 0) {
                    float newWidth = (float) (getMeasuredWidth()) / 2;
                    tempBar.setTempWidth(newWidth - (((float) ScreenUtils.dpToPixels(55) * 2) / 3));
                }
                else {
                    float newWidth = (float) (getMeasuredWidth()) / 2;
                    tempBar.setTempWidth(newWidth);
                }
            }
        }
    }

    protected void onDraw(Canvas c) {
        super.onDraw(c);
    }

    public void setNumberOfSetpoints(int numOfSetpoints) {
        mNumOfSetpoints = numOfSetpoints;
    }

    public void setScheduleType(int scheduleType) {
        mScheduleType = scheduleType;
    }

    /**
     * Rebuilds the view tree from scratch. removeAllViews is needed because a HorizontalScrollView
     * accepts only one direct child, and fresh layouts keep bars from an earlier load from piling
     * up. setClipChildren(false) lets the bars draw beyond their own bounds.
     */
    private void init() {

        setClipChildren(false);

        removeAllViews();

        mRelativeLayout = new RelativeLayout(mContext);
        mLinearLayout = new LinearLayout(mContext);

        initTempBars();

    }

    /**
     * Creates seven bars in seven-day mode and two otherwise. Each bar is wired to this container
     * for all eight listener types and configured from the current fields. It appends to
     * mLinearLayout, so it relies on init having just created fresh layouts.
     */
    public void initTempBars() {
        mTempBarList = new ArrayList<ThermostatScheduleTempBar>();
        int numOfDays;

        if (mScheduleType == 1) {
            numOfDays = 7;
        } else {
            numOfDays = 2;
        }

        for (int i = 0; i < numOfDays; i++) {
            // The loop index serves both as the label index for getStringForDay and as the bar's
            // own index passed to its constructor.
            ThermostatScheduleTempBar tempBar = new ThermostatScheduleTempBar(mContext, getStringForDay(mContext, i), mNumOfSetpoints, i);
            tempBar.setEnabled(!mReadOnly);
            tempBar.setOnBarTempClicked(this);
            tempBar.setOnHourChange(this);
            tempBar.setOnPresetModeListener(this);
            tempBar.setOnContinuousBarListener(this);
            tempBar.setOnModeChangeListener(this);
            tempBar.setOnEndTimeChangeListener(this);
            tempBar.setOnModeOpenListener(this);
            tempBar.setOnModeCloseListener(this);
            tempBar.setCold(mIsCold);
            tempBar.setSupportsCustomSetpoint(mSupportsCustomSetpoint);
            tempBar.setTempHeight(mTempHeight);
            if (mScheduleType == 0) {
                tempBar.setTwoDay(true);
            } else {
                tempBar.setTwoDay(false);
            }
            tempBar.setSetpointStep(mSetpointStep);

            // Adding to the layout and to the list in the same order keeps each list index equal
            // to the bar's on-screen position.
            mLinearLayout.addView(tempBar);
            mTempBarList.add(tempBar);
        }

        mRelativeLayout.addView(mLinearLayout);

        addView(mRelativeLayout);
    }

    public void setTempHeight(float tempHeight) {
        mTempHeight = tempHeight;
    }

    /**
     * tempScheduleList is indexed by day and holds one transition list per bar: seven entries in
     * seven-day mode, two in weekday/weekend mode. readOnly is stored before init so the new bars
     * pick it up. All bars are then rebuilt and filled, and a layout is requested so onMeasure can
     * size them.
     */
    public void loadBarsFromList(List<List<ThermostatScheduleTransitionItem>> tempScheduleList, boolean readOnly) {

        mReadOnly = readOnly;

        init();

        for (int i = 0; i < mTempBarList.size(); i++) {

            if (mScheduleType == 1 && i == 6) {
                // Saturday's bar wraps around to Sunday as its next day.
                loadTempBar(mTempBarList.get(i), tempScheduleList.get(i), tempScheduleList.get(0), i);
            }
            else if (mScheduleType == 0) {
                // Weekday/weekend mode: each bar uses its own day as the next day.
                loadTempBar(mTempBarList.get(i), tempScheduleList.get(i), tempScheduleList.get(i), i);
            }
            else {
                // Any other bar uses the following day as its next day.
                loadTempBar(mTempBarList.get(i), tempScheduleList.get(i), tempScheduleList.get(i + 1), i);
            }
        }

        requestLayout();
    }

    // Maps a time in ten-minute steps to a position along the bar (144 steps per day).
    private double convertTimeToPosition(int time) {
        // Subtracting 24 moves step 24 to position 0.0; for example, 96 gives (96 − 24) / 144 =
        // 0.5, and 168 gives 1.0.
        return (time - 24.0) / 144.0;
    }

    /**
     * Item 0 of currentDay supplies the opening segment through the next thumb. The min, two and
     * three thumbs take mode and temperature from items 1 to 3, and each sits at the end time of
     * the item before it. The max thumb sits at the end time of the day's last item but takes
     * nextDay's item 0 values, so the final segment shows the following day's first setpoint.
     * currentDay needs at least two items and nextDay at least one.
     */
    private void loadTempBar(ThermostatScheduleTempBar tempBar, List<ThermostatScheduleTransitionItem> currentDay, List<ThermostatScheduleTransitionItem> nextDay, int position) {
        int setpointType = currentDay.get(0).getSetpointType();

        tempBar.setCustomNextTemp(currentDay.get(0).getSetpointConvertedDecimal());
        tempBar.setNextThumbMode(setpointType);

        setpointType = currentDay.get(1).getSetpointType();

        tempBar.setMinThumbMode(setpointType);
        tempBar.setCustom1Temp(currentDay.get(1).getSetpointConvertedDecimal());
        tempBar.setNormalizedMinValue(convertTimeToPosition(currentDay.get(0).getEndTime()));

        // Four transitions fill all four thumbs; any other size takes the two-thumb path, and
        // thumbs two and three are left unset.
        if (currentDay.size() == 4) {

            setpointType = currentDay.get(2).getSetpointType();

            tempBar.setTwoThumbMode(setpointType);
            tempBar.setCustom2Temp(currentDay.get(2).getSetpointConvertedDecimal());
            tempBar.setNormalizedTwoValue(convertTimeToPosition(currentDay.get(1).getEndTime()));

            setpointType = currentDay.get(3).getSetpointType();

            tempBar.setThreeThumbMode(setpointType);
            tempBar.setCustom3Temp(currentDay.get(3).getSetpointConvertedDecimal());
            tempBar.setNormalizedThreeValue(convertTimeToPosition(currentDay.get(2).getEndTime()));

            setpointType = nextDay.get(0).getSetpointType();

            tempBar.setMaxThumbMode(setpointType);
            tempBar.setCustom4Temp(nextDay.get(0).getSetpointConvertedDecimal());
            tempBar.setNormalizedMaxValue(convertTimeToPosition(currentDay.get(3).getEndTime()));
        } else {
            setpointType = nextDay.get(0).getSetpointType();

            tempBar.setMaxThumbMode(setpointType);
            tempBar.setCustom4Temp(nextDay.get(0).getSetpointConvertedDecimal());
            tempBar.setNormalizedMaxValue(convertTimeToPosition(currentDay.get(1).getEndTime()));
        }
    }

    /**
     * Seven-day mode maps 0–6 to Sunday–Saturday; weekday/weekend mode labels day 0 as weekday and
     * any other index as weekend.
     */
    private String getStringForDay(Context context, int day) {
        String dayString = null;

        if (mScheduleType == 1) {
            switch (day) {
                case 0:
                    dayString = context.getResources().getString(R.string.sunday);
                    break;
                case 1:
                    dayString = context.getResources().getString(R.string.monday);
                    break;
                case 2:
                    dayString = context.getResources().getString(R.string.tuesday);
                    break;
                case 3:
                    dayString = context.getResources().getString(R.string.wednesday);
                    break;
                case 4:
                    dayString = context.getResources().getString(R.string.thursday);
                    break;
                case 5:
                    dayString = context.getResources().getString(R.string.friday);
                    break;
                case 6:
                    dayString = context.getResources().getString(R.string.saturday);
                    break;
                default:
                    dayString = "";
                    break;
            }
        } else {
            if (day == 0) {
                dayString = context.getResources().getString(R.string.weekday);
            } else {
                dayString = context.getResources().getString(R.string.weekend);
            }
        }

        return dayString;
    }

    /**
     * Forwards a bar's hour change as a local HOUR_ACTION broadcast; newTime is truncated to int,
     * so 13.7 is sent as 13.
     */
    @Override
    public void onHourChange(float newTime, String s, int day, int newIncrements, int box) {
        Intent intent = new Intent(HOUR_ACTION);

        intent.putExtra(HOUR_ACTION_EXTRA_TIME, (int) newTime);
        intent.putExtra(HOUR_ACTION_EXTRA_TEXT, s);
        intent.putExtra(HOUR_ACTION_EXTRA_DAY, day);
        intent.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        intent.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, newIncrements);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }


    /**
     * Sends END_TIME with the day, box and new end time in increments, using the HOUR_ACTION extra
     * keys; unlike onHourChange, it carries no time or text extras.
     */
    @Override
    public void onEndTimeChange(int day, int newTimeInIncrements, int box) {
        Intent intent = new Intent("END_TIME");
        intent.putExtra(HOUR_ACTION_EXTRA_DAY, day);
        intent.putExtra(HOUR_ACTION_EXTRA_BOX, box);
        intent.putExtra(HOUR_ACTION_EXTRA_INCREMENTS, newTimeInIncrements);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void setCold(boolean cold) {
        mIsCold = cold;
    }

    public void setSetpointStep(double mSetpointStep) {
        this.mSetpointStep = mSetpointStep;
    }

    public void setSupportsCustomSetpoint(boolean mSupportsCustomSetpoint) {
        this.mSupportsCustomSetpoint = mSupportsCustomSetpoint;
    }

    /**
     * Only in seven-day mode, copies the changed mode and temperature into the opening segment of
     * the following day's bar, thumbNum + 1, with Saturday (6) wrapping to Sunday (0). This
     * matches loadBarsFromList, where each bar's last segment shows the next day's first setpoint,
     * so the two bars stay in agreement. Other thumbNum values, and weekday/weekend mode, change
     * nothing.
     */
    @Override
    public void onContinuousBarChange(int thumbMode, int thumbNum, double customTemp) {
        if (mScheduleType == 1) {
            switch (thumbNum) {
                case 0:
                    mTempBarList.get(1).setNextThumbMode(thumbMode);
                    mTempBarList.get(1).setCustomNextTemp(customTemp);
                    break;
                case 1:
                    mTempBarList.get(2).setNextThumbMode(thumbMode);
                    mTempBarList.get(2).setCustomNextTemp(customTemp);
                    break;
                case 2:
                    mTempBarList.get(3).setNextThumbMode(thumbMode);
                    mTempBarList.get(3).setCustomNextTemp(customTemp);
                    break;
                case 3:
                    mTempBarList.get(4).setNextThumbMode(thumbMode);
                    mTempBarList.get(4).setCustomNextTemp(customTemp);
                    break;
                case 4:
                    mTempBarList.get(5).setNextThumbMode(thumbMode);
                    mTempBarList.get(5).setCustomNextTemp(customTemp);
                    break;
                case 5:
                    mTempBarList.get(6).setNextThumbMode(thumbMode);
                    mTempBarList.get(6).setCustomNextTemp(customTemp);
                    break;
                case 6:
                    mTempBarList.get(0).setNextThumbMode(thumbMode);
                    mTempBarList.get(0).setCustomNextTemp(customTemp);
                    break;
            }
        }
    }

    @Override
    public void onPresetModeChange(boolean isPreset, String tempMode) {
    }

    @Override
    public void onBarTempClicked(int mode, double customTemp, int hourInBox, float tempX, float tempY, int bar) {

        int[] tempBarLocation = new int[2];  // on-screen location of the clicked bar: 0 is x, 1 is y.

        if (mScheduleType == 1) {
            switch (bar) {
                case 0:
                    mTempBarList.get(0).getLocationOnScreen(tempBarLocation);
                    break;
                case 1:
                    mTempBarList.get(1).getLocationOnScreen(tempBarLocation);
                    break;
                case 2:
                    mTempBarList.get(2).getLocationOnScreen(tempBarLocation);
                    break;
                case 3:
                    mTempBarList.get(3).getLocationOnScreen(tempBarLocation);
                    break;
                case 4:
                    mTempBarList.get(4).getLocationOnScreen(tempBarLocation);
                    break;
                case 5:
                    mTempBarList.get(5).getLocationOnScreen(tempBarLocation);
                    break;
                case 6:
                    mTempBarList.get(6).getLocationOnScreen(tempBarLocation);
                    break;
            }
        }

        // Asks the host to open the mode screen, sending mode, the bar index as EXTRA_DAY and
        // hourInBox as EXTRA_BOX.
        Intent intent = new Intent("LAUNCH_MODE_FRAGMENT");
        intent.putExtra("EXTRA_MODE", mode);
        intent.putExtra("EXTRA_DAY", bar);
        intent.putExtra("EXTRA_BOX", hourInBox);

        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Broadcasts CHANGE_MODE with day, box and mode; the temp argument is not part of the intent.
     */
    @Override
    public void onModeChange(int day, int box, int mode, double temp) {
        Intent intent = new Intent("CHANGE_MODE");
        intent.putExtra("EXTRA_DAY", day);
        intent.putExtra("EXTRA_BOX", box);
        intent.putExtra("EXTRA_MODE", mode);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    /**
     * Dims the other bars while bar cur has its mode picker open; cur itself is never touched. In
     * weekday/weekend mode the other bar gets dimAllSections(false). In seven-day mode the bar
     * after cur gets shouldDimSeven and the rest get false: for example, cur 2 passes
     * shouldDimSeven to bar 3 and false to bars 0, 1, 4, 5 and 6. When cur equals the bar count,
     * bar 0 takes the following-bar role.
     */
    @Override
    public void onModeOpen(int cur, boolean shouldDimSeven) {
        for (int i = 0; i < mTempBarList.size(); i++) {
            ThermostatScheduleTempBar tempBar = mTempBarList.get(i);

            if (mScheduleType == 0) {
                if (i != cur) {
                    tempBar.dimAllSections(false);
                }
            } else {
                if (i == cur + 1) {
                    tempBar.dimAllSections(shouldDimSeven);
                } else if (cur == mTempBarList.size() && i == 0) {
                    tempBar.dimAllSections(shouldDimSeven);
                } else if (i != cur) {
                    tempBar.dimAllSections(false);
                }
            }
        }
    }

    /**
     * Reverses onModeOpen on every bar, including the one whose picker was open.
     */
    @Override
    public void onModeClose() {
        for (ThermostatScheduleTempBar tempBar : mTempBarList) {
            tempBar.unDimAllSections();
        }
    }

    /**
     * Posting queues the work on the UI thread behind anything already queued, such as the layout
     * requested by loadBarsFromList. TEMP_BARS_SCROLLED is sent only after setScrollX has run, so
     * receivers see the new position.
     */
    public void setScrollPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setScrollX(position);
                Intent intent = new Intent("TEMP_BARS_SCROLLED");
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
        });
    }
}
