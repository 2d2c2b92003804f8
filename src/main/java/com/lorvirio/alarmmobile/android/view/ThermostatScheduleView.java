/*
 * Draws a vertical day scale behind a thermostat schedule. onDraw paints hour labels on every
 * fourth row and grid lines across 25 evenly spaced rows. A full-width bar container child holds
 * the schedule bars and their scroll offset. An hour view child is added after the container, so
 * it draws above it. Most setters just forward to the container; the read-only flag is only passed
 * over when setResponse loads bars, so setReadOnly must be called first.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;
import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ThermostatScheduleView extends RelativeLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Context mContext;

    private HorizontalBarContainer mHorizontalBarContainer;

    private HourView mHourView;

    private boolean mReadOnly;

    public ThermostatScheduleView(Context context) {
        super(context);
        mContext = context;
        init(mContext);
    }

    public ThermostatScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public ThermostatScheduleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(mContext);
    }

    public void setReadOnly(boolean isReadOnly) {
        mReadOnly = isReadOnly;
    }


    /**
     * @param response The hot/cold schedules.
     */
    public void setResponse(List<List<ThermostatScheduleTransitionItem>> response) {

        // Each inner list is one schedule's transitions; the read-only flag in effect at this
        // moment goes with them.
        mHorizontalBarContainer.loadBarsFromList(response, mReadOnly);
    }

    /**
     * Initializes the view.
     */
    private void init(Context context) {
        // ViewGroups skip onDraw by default; clearing this flag lets the labels and grid be
        // painted.
        setWillNotDraw(false);

        //Add container for bars
        if (mHorizontalBarContainer == null) {
            mHorizontalBarContainer = new HorizontalBarContainer(context);
            addView(mHorizontalBarContainer);

            // addView has already given the container default RelativeLayout params, so the cast
            // holds; only the width is widened to fill the parent.
            LayoutParams params = (LayoutParams) mHorizontalBarContainer.getLayoutParams();
            params.width = LayoutParams.MATCH_PARENT;

            mHorizontalBarContainer.setLayoutParams(params);

            // Added after the container, so it is drawn on top of it.
            mHourView = new HourView(getContext());
            addView(mHourView);
        }
    }

    /**
     * Unregister the broadcast receiver for hour changing.
     */
    public void unregisterReceivers() {
        if (mHourView != null) {
            mHourView.unregisterReceiver();
        }
    }

    /**
     * Get the added bars X in relation to scrolling
     *
     * @return The scrolled X
     */
    public int getScrolledX() {
        return mHorizontalBarContainer.getScrollX();
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        // Draw the times first, then the background lines
        drawTimeTexts(c);
        drawBackgroundLines(c);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Re-applies the size RelativeLayout just measured; no dimension is changed here.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
    }

    /**
     * Row y is ((measuredHeight - padding) / 25 * i) + padding with integer division. For example,
     * a 1030 px height with 30 px padding gives 40 px steps, with rows at 30, 70 ... 990. Every
     * fourth row gets a 2 dp line starting at 50 dp; the others get a 1 dp line starting at 70 dp.
     */
    private void drawBackgroundLines(Canvas canvas) {

        final int LINE_SPACING = 25;

        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
        mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

        int padding = ScreenUtils.dpToPixels(30);

        if (getHeight() > 800) {
        }

        int lineWidthDp = 50;

        // Same y as row 0 of the loop below.
        canvas.drawLine(ScreenUtils.dpToPixels(lineWidthDp), padding, getMeasuredWidth(), padding, mPaint);

        for (int i = 0; i < LINE_SPACING; i++) {

            if (i % 4 == 0) {

                // Draw thicker gray line for every 4 hours
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));
                canvas.drawLine(ScreenUtils.dpToPixels(lineWidthDp), ((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding, getMeasuredWidth(), ((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding, mPaint);
            } else {

                // Draw thinner gray line for the hours in between
                mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
                mPaint.setStrokeWidth(ScreenUtils.dpToPixels(1));
                canvas.drawLine(ScreenUtils.dpToPixels(70), ((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding, getMeasuredWidth(), ((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding, mPaint);
            }
        }
    }

    /**
     * Labels sit on rows 0, 4 ... 24 of the same grid as the lines, for hours 4, 8, 12, 16, 20, 24
     * and 28. AM/PM uses the raw hour: 12 to 23 are PM, while 4, 8, 24 and 28 are AM, so the scale
     * runs from 4 AM to 4 AM.
     */
    private void drawTimeTexts(Canvas canvas) {

        final int LINE_SPACING = 25;

        mPaint.setColor(mContext.getResources().getColor(R.color.ultra_soft_gray));
        mPaint.setTextSize(ScreenUtils.spToPixels(12));
        mPaint.setTextAlign(Paint.Align.CENTER);

        int padding = ScreenUtils.dpToPixels(30);

        if (getHeight() > 800) {
        }

        int startTime = 4; // start at 4 AM
        String m = "AM";

        boolean is24HourFormat = DateFormat.is24HourFormat(getContext());

        int numOfHours = 0;

        for (int i = 0; i < LINE_SPACING; i++) {

            if (i % 4 == 0) {

                // Draw time text for every 4 hours
                numOfHours = startTime + i;

                // Set AM or PM
                if (numOfHours >= 12 && numOfHours < 24) {
                    //noinspection SpellCheckingInspection
                    m = "PM";
                } else {
                    m = "AM";
                }

                String time = convertTimeBlockToString(startTime + i, is24HourFormat);

                // Draw the time text
                canvas.drawText(time, ScreenUtils.dpToPixels(25), ((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding, mPaint);

                // Draw the AM or PM text
                if (!is24HourFormat) {
                    // In 12-hour mode only, the suffix is centered 15 dp below the time, at x = 25
                    // dp.
                    canvas.drawText(m, ScreenUtils.dpToPixels(25), (((getMeasuredHeight() - padding) / LINE_SPACING * i) + padding) + ScreenUtils.dpToPixels(15), mPaint);
                }
            }
        }
    }

    /**
     * Sets the current date's calendar to the given hour, on the hour, and formats it in the
     * device locale. The calendar is lenient by default, so 24 rolls to 0 and 28 to 4 of the next
     * day. These print as 12:00 and 4:00 in 12-hour mode, or 0:00 and 4:00 in 24-hour mode.
     */
    private String convertTimeBlockToString(int hourOfDay, boolean is24HourFormat) {
        Date newDate;
        SimpleDateFormat formatter;

        GregorianCalendar calendar = (GregorianCalendar) GregorianCalendar.getInstance();

        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        if (is24HourFormat) {
            formatter = new SimpleDateFormat("H:mm", getResources().getConfiguration().locale);
        } else {
            formatter = new SimpleDateFormat("h:mm", getResources().getConfiguration().locale);
        }

        newDate = calendar.getTime();

        return formatter.format(newDate);
    }

    public void setCold(boolean isCold) {
        mHorizontalBarContainer.setCold(isCold);
    }

    public void setSetpointStep(double step) {
        mHorizontalBarContainer.setSetpointStep(step);
    }

    public void setSupportsCustomSetpoint(boolean isChecked) {
        mHorizontalBarContainer.setSupportsCustomSetpoint(isChecked);
    }

    public void setNumberOfSetpoints(int numberOfZones) {
        mHorizontalBarContainer.setNumberOfSetpoints(numberOfZones);
    }

    public void setScheduleType(int scheduleType) {
        mHorizontalBarContainer.setScheduleType(scheduleType);
    }

    public void setScroll(int position) {
        mHorizontalBarContainer.setScrollPosition(position);
    }

    /**
     * Same value as getScrolledX.
     */
    public int getScrollPosition() {
        return mHorizontalBarContainer.getScrollX();
    }
}
