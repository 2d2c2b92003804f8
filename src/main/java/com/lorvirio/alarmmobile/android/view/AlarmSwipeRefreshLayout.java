package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lorvirio.alarmmobile.android.AlarmMobile;

/**
 * Swipe-to-refresh that yields horizontal drags to children such as a pager and uses the brand
 * accent for the spinner.
 */
public class AlarmSwipeRefreshLayout extends SwipeRefreshLayout {

    private int mTouchSlop;
    private float mPrevX;
    private float mPrevY;

    public AlarmSwipeRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public AlarmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Scaled slop is in pixels for this screen's density, matching event coordinates.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setColorSchemeColors(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // This gets called before the child can see it so it can intercept if it needs to.
        // If at any point we detect that we're being swiped horizontally, then we can assume it's for
        // the viewpager and skip any further detection of vertical swiping.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Remember the starting point; moves are measured from the down position, not the
                // last move.
                mPrevX = event.getX();
                mPrevY = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // If we detect they're swiping beyond the "touch slop", moving to the left/right, we let them
                // swipe without interference.
                if (Math.abs(event.getX() - mPrevX) > mTouchSlop) {
                    return false;
                }

                // If they're swiping beyond the touch slop vertically, then we disallow child intercept.
                if (Math.abs(event.getY() - mPrevY) > mTouchSlop) {
                    // Stops ancestors from taking over the vertical gesture; the event still goes
                    // on to the superclass check below.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
        }

        return super.onInterceptTouchEvent(event);
    }
}
