package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

/**
 * Handles double tap events.
 */
public class VideoDoubleTapListener {
    /**
     * The same 300 ms value is both the upper bound between the two tap-ups and the delay before a
     * single tap is confirmed.
     */
    private static final float DOUBLE_TAP_TIMEOUT_MS = 300;
    /**
     * Second tap-ups arriving under 40 ms after the first are not treated as a double tap.
     */
    private static final float FADE_DOWN_TIMEOUT_MS = 40;

    private MotionEvent mFirstTapUpEvent;
    private View mVideo;
    private OnScaleChangedListener mOnScaleChangedListener;
    private Animator mLastFlingAnimation;
    private View.OnTouchListener mOnSingleTapConfirmedListener;
    private Handler mHandler;
    private Runnable mSingleTapConfirmedRunnable;
    private MotionEvent mTapDownEvent;
    private OnLongPressedListener mOnLongPressedListener;
    private int mDoubleTapSlopSquare;

    public VideoDoubleTapListener(View video) {
        init(video, null);
    }

    public VideoDoubleTapListener(View video, OnScaleChangedListener onScaleChangedListener) {
        init(video, onScaleChangedListener);
    }

    private void init(View video, OnScaleChangedListener onScaleChangedListener) {
        mVideo = video;
        ViewConfiguration configuration = ViewConfiguration.get(video.getContext());
        // The squared slop is kept so that the distance test can compare squared distances without
        // a square root.
        mDoubleTapSlopSquare = configuration.getScaledDoubleTapSlop()
                * configuration.getScaledDoubleTapSlop();
        mHandler = new Handler();
        mSingleTapConfirmedRunnable = new Runnable() {
            @Override
            public void run() {
                onSingleTapConfirmed();
            }
        };
        mOnScaleChangedListener = onScaleChangedListener;
    }

    /**
     * @param onSingleTapConfirmedListener OnSingleTapConfirmedListener to associate with video.
     */
    public void setOnSingleTapConfirmedListener(View.OnTouchListener onSingleTapConfirmedListener) {
        mOnSingleTapConfirmedListener = onSingleTapConfirmedListener;
    }

    /**
     * @param onLongPressedListener OnLongPressedListener to associate with video.
     */
    public void setOnLongPressedListener(OnLongPressedListener onLongPressedListener) {
        mOnLongPressedListener = onLongPressedListener;
    }

    /**
     * Responds to touch events.
     *
     * @param event - event that occurs on video.
     */
    public void onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTapUpEvent(event);
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            onTapDownEvent(event);
        }
    }

    /**
     * Checks if event was a double tap.
     *
     * @param event - up event of a touch action.
     */
    private void onTapUpEvent(MotionEvent event) {
        // The first tap-up is only recorded after a double-tap check. A third quick tap is
        // therefore compared with the second tap, not the first.
        if (mFirstTapUpEvent != null && isDoubleTap(event)) {
            // A double tap cancels the pending single tap and resets the zoom.
            removeSingleTapConfirmedRunnable();
            onDoubleTapped();
        }

        removeSavedTapUpEvent();
        // The event is copied with obtain because the caller's MotionEvent may be reused. The copy
        // is recycled in removeSavedTapUpEvent.
        mFirstTapUpEvent = MotionEvent.obtain(event);
    }

    /**
     * In the event of a single tap (down), single tap is confirmed so mark down event and queue
     * call to onSingleTapConfirmed event. If an additional tap comes during the delay before the
     * onSingleTapConfirmed event is run, the onSingleTapConfirmed event is deleted.
     *
     * @param event - the touch event.
     */
    private void onTapDownEvent(MotionEvent event) {
        // Each down cancels the pending confirmation and restarts the 300 ms timer. A single tap
        // fires only if no further down or double tap arrives within that time.
        removeSingleTapConfirmedRunnable();
        mHandler.postDelayed(mSingleTapConfirmedRunnable, (long) DOUBLE_TAP_TIMEOUT_MS);

        removeSavedTapDownEvent();
        // The copied down event is the one passed to the single-tap listener when the timer fires.
        mTapDownEvent = MotionEvent.obtain(event);
    }

    /**
     * Checks following conditions for double tap:
     * <p />
     * - second tap must not occur too soon after the first tap.
     * - second tap must not exceed a certain time threshold.
     * - there must not be too much movement between the two taps (checked
     * using a distance threshold).
     *
     * @param secondTapUpEvent - second tap up event being evaluated.
     * @return true if the first and second taps create a double tap.
     */
    private boolean isDoubleTap(MotionEvent secondTapUpEvent) {
        boolean isDoubleTap = false;

        long deltaTime = secondTapUpEvent.getEventTime() - mFirstTapUpEvent.getEventTime();
        if ((deltaTime <= DOUBLE_TAP_TIMEOUT_MS)
                && (deltaTime >= FADE_DOWN_TIMEOUT_MS)) {

            // Coordinates are truncated to int before subtracting. For example, 10.9 and 10.1 give
            // a delta of 0.
            int deltaX = (int) mFirstTapUpEvent.getX() - (int) secondTapUpEvent.getX();
            int deltaY = (int) mFirstTapUpEvent.getY() - (int) secondTapUpEvent.getY();
            // This is a strict comparison. With a slop of 100 px the slop square is 10000, so a
            // 100 px separation is rejected.
            if ((deltaX * deltaX + deltaY * deltaY < mDoubleTapSlopSquare)) {
                isDoubleTap = true;
            }
        }

        return isDoubleTap;
    }

    /**
     * @param animator Animator used for last fling.
     */
    public void setLastFlingAnimation(Animator animator) {
        mLastFlingAnimation = animator;
    }

    /**
     * Deletes the first tap up event if available.
     */
    public void removeSavedTapUpEvent() {
        if (mFirstTapUpEvent != null) {
            mFirstTapUpEvent.recycle();
            mFirstTapUpEvent = null;
        }
    }

    /**
     * Removes the single tap confirmed runnable from the handler.
     */
    public void removeSingleTapConfirmedRunnable() {
        mHandler.removeCallbacks(mSingleTapConfirmedRunnable);
    }

    private void removeSavedTapDownEvent() {
        if (mTapDownEvent != null) {
            mTapDownEvent.recycle();
            mTapDownEvent = null;
        }
    }

    private void onDoubleTapped() {
        // A double tap only resets the zoom when the view is zoomed in. At scale 1.0 or below,
        // nothing happens.
        if (mVideo.getScaleX() > 1.0f) {
            if (mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
                // A running fling is cancelled so that it does not keep moving the view while it
                // snaps back.
                mLastFlingAnimation.cancel();
            }

            MultiAnimationProgressListener multiAnimationProgressListener =
                    new MultiAnimationProgressListener() {
                        @Override
                        public void onAnimationCompleted() {
                            if (mOnScaleChangedListener != null) {
                                mOnScaleChangedListener.onSynchronizedScaleChanged(1.0f);
                            }
                        }

                        @Override
                        public int getNumAnimations() {
                            // The count must match the number of animator listeners that
                            // startSnapBackAnimation attaches. Otherwise the synchronized callback
                            // never fires.
                            return 2;
                        }
                    };

            VideoGestureUtil.startSnapBackAnimation(mVideo, 1.0f,
                    multiAnimationProgressListener);

            if (mOnScaleChangedListener != null) {
                // Reports the target scale immediately. The synchronized callback only fires after
                // the snap-back animations finish.
                mOnScaleChangedListener.onScaleChanged(1.0f);
            }
        }
    }

    /**
     * Handle a long press event.
     * @param view The view.
     * @param event The motion event.
     */
    protected void onLongPressed(View view, MotionEvent event) {
        if (mOnLongPressedListener != null) {
            mOnLongPressedListener.onLongPressed(view, event);
        }
    }

    private void onSingleTapConfirmed() {
        if (mOnSingleTapConfirmedListener != null) {
            // mTapDownEvent may be null if no down has been recorded.
            mOnSingleTapConfirmedListener.onTouch(mVideo, mTapDownEvent);
        }
    }

    /**
     * Listens for a long press.
     */
    public interface OnLongPressedListener {
        /**
         * Performs work on long press event.
         * @param view The view.
         * @param event The motion event.
         */
        void onLongPressed(View view, MotionEvent event);
    }
}
