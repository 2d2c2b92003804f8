/*
 * Draws one horizontal line at the current time within the schedule grid, recomputing its position
 * from the clock on each draw. A receiver registered in the constructor invalidates the view on
 * every minute tick. The owner must call unregisterReceiver when the view goes away to release it
 * from the context.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.util.ScreenUtils;

import java.util.Calendar;

/**
 * Line across the thermostat schedule grid at the current time of day. The grid of
 * ThermostatScheduleView has one row per hour from 4 AM, 25 rows below a 30dp top padding, and the
 * labels take the first 50dp. The line moves with the system clock tick until
 * {@link #unregisterReceiver()} is called.
 */
public class HourView extends View {

    private static final int FIRST_HOUR = 4;
    private static final int ROW_COUNT = 25;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Guards unregisterReceiver, since the platform throws when asked to unregister a receiver
     * that is not registered.
     */
    private boolean mReceiverRegistered;

    private final BroadcastReceiver mTimeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            invalidate();
        }
    };

    public HourView(Context context) {
        super(context);
        mPaint.setColor(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
        mPaint.setStrokeWidth(ScreenUtils.dpToPixels(2));

        context.registerReceiver(mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        mReceiverRegistered = true;
    }

    /**
     * Stops following the clock; later calls do nothing.
     */
    public void unregisterReceiver() {
        if (mReceiverRegistered) {
            getContext().unregisterReceiver(mTimeTickReceiver);
            mReceiverRegistered = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Calendar now = Calendar.getInstance();
        // Hours since 4 AM, wrapped over midnight: at 2:30 AM this is (2 - 4 + 24) % 24 + 30 / 60
        // = 22.5.
        float hoursFromFirstRow = (now.get(Calendar.HOUR_OF_DAY) - FIRST_HOUR + 24) % 24
                + now.get(Calendar.MINUTE) / 60f;

        int padding = ScreenUtils.dpToPixels(30);
        // Each row gets the height below the padding divided by 25: with 1030 px and a 30 px
        // padding a row is 40 px, so 22.5 hours puts the line at 930 px.
        float y = (getHeight() - padding) / (float) ROW_COUNT * hoursFromFirstRow + padding;

        canvas.drawLine(ScreenUtils.dpToPixels(50), y, getWidth(), y, mPaint);
    }
}
