/*
 * A ScrollView whose touch interception can be switched off from outside, and which reports scroll
 * changes and scroll stops to a single ScrollViewListener. DashboardSwipeRefreshLayout turns
 * interception off while a gesture belongs to a zoomed video player, and calls onScrollStopped
 * when a gesture ends.
 */
package com.lorvirio.alarmmobile.android.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class DashboardScrollView extends ScrollView
{
    private boolean mShouldIntercept = true;
    private ScrollViewListener mScrollViewListener = null;

    public DashboardScrollView(Context context)
    {
        super(context);
    }

    public DashboardScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DashboardScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DashboardScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes)
    {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // When interception is off, the short-circuit skips ScrollView's own check entirely and
        // returns false, so the event goes to the children.
        return mShouldIntercept && super.onInterceptTouchEvent(ev);
    }

    public void setShouldIntercept(boolean value)
    {
        mShouldIntercept = value;
    }

    public void setOnScrollViewListener(ScrollViewListener scrollViewListener)
    {
        this.mScrollViewListener = scrollViewListener;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldx, int oldy)
    {
        super.onScrollChanged(x, y, oldx, oldy);

        if (mScrollViewListener != null)
        {
            mScrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }

    /**
     * Nothing in this class calls this; it only passes the stop on to the listener, if one is set.
     */
    public void onScrollStopped()
    {
        if (mScrollViewListener != null)
        {
            mScrollViewListener.onScrollStopped();
        }
    }
}
