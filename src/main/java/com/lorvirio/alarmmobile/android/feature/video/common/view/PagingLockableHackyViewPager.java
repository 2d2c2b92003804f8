/*
 * A pager that catches any IllegalArgumentException its parent throws while handling or
 * intercepting a touch, logs it and carries on instead of letting it propagate.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.view.AlarmRTLViewPager;

public class PagingLockableHackyViewPager extends AlarmRTLViewPager {

    public PagingLockableHackyViewPager(Context context) {
        super(context);
    }

    public PagingLockableHackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Stays false when the parent throws, so a failed dispatch reports the event as not
        // consumed.
        boolean consumed = false;
        try {
            consumed = super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AlarmLogger.e(e, "Exception caught when delegating onTouchEvent to parent");
        }
        return consumed;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false after a failure means the pager does not take the gesture from its
        // children.
        boolean consumed = false;
        try {
            consumed = super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            AlarmLogger.e(e, "Exception caught when delegating onInterceptTouchEvent to parent");
        }
        return consumed;
    }
}
