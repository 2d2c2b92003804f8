package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.TouchEventObserver;

/**
 * Frame layout that, while listening, tells its listener once no touch has come for the timeout.
 * Every touch on it, or passed in by the activity as a touch event observer, starts the wait over.
 */
public class InactivityTrackingFrameLayout extends FrameLayout implements TouchEventObserver
{
    public interface TimeoutListener
    {
        void onTimeout();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeoutRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (mListener != null)
            {
                mListener.onTimeout();
            }
        }
    };

    private TimeoutListener mListener;
    private int mTimeoutMillis;
    private boolean mIsListening;

    public InactivityTrackingFrameLayout(Context context)
    {
        super(context);
    }

    public InactivityTrackingFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public InactivityTrackingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param timeoutMillis time without touches after which the listener is told
     */
    public void setListener(TimeoutListener listener, int timeoutMillis)
    {
        mListener = listener;
        mTimeoutMillis = timeoutMillis;
    }

    /**
     * Starting to listen starts the wait; stopping drops any pending timeout.
     */
    public void setListening(boolean listening)
    {
        mIsListening = listening;
        mHandler.removeCallbacks(mTimeoutRunnable);
        if (listening)
        {
            mHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);
        }
    }

    private void restartTimeout()
    {
        if (mIsListening)
        {
            mHandler.removeCallbacks(mTimeoutRunnable);
            mHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        restartTimeout();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onTouchEvent(MotionEvent ev, boolean isHandledByChildren)
    {
        restartTimeout();
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        mHandler.removeCallbacks(mTimeoutRunnable);
        super.onDetachedFromWindow();
    }
}
