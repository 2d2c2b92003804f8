/*
 * Routes touches on a frame holding a video player to a double-tap listener, a scale detector and
 * a general gesture detector, and reports the player's zoom level for syncing. onTouchEvent reads
 * the first child's scale; when the touch uses several pointers or the child is zoomed past 1.0,
 * it blocks the parent from intercepting until the gesture ends and passes the current scale to
 * the scale-changed listener. It then hands the event to an internal touch listener that feeds the
 * detectors. A disallow flag turns all of this off, and removing the children clears it.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;
import com.lorvirio.alarmmobile.android.feature.video.common.listener.VideoDoubleTapListener;

public class VideoPlayerContainer extends FrameLayout {
    private VideoDoubleTapListener mDoubleTapListener;
    private ScaleGestureDetector mScaleGestureDetector;
    private GestureDetector mGestureDetector;
    private OnScaleChangedListener mOnScaleChangedListener;
    private OnTouchListener mTouchListener;
    /**
     * When true, both onTouchEvent and the internal listener ignore events but still report them
     * as consumed.
     */
    private boolean mDisallowTouchEvents;

    public VideoPlayerContainer(Context context) {
        super(context);
        init();
    }

    public VideoPlayerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTag("video_player_container_tag");
        mTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!mDisallowTouchEvents) {
                    if (mDoubleTapListener != null) {
                        mDoubleTapListener.onTouchEvent(event);
                    }
                    // Only events with two or more pointers reach the scale detector, so
                    // single-finger drags never feed it.
                    if (mScaleGestureDetector != null && event.getPointerCount() > 1) {
                        mScaleGestureDetector.onTouchEvent(event);
                    }
                    if (mGestureDetector != null) {
                        mGestureDetector.onTouchEvent(event);
                    }
                }
                return true; // Always consume the event
            }
        };
    }

    public void setDoubleTapListener(VideoDoubleTapListener videoDoubleTapListener) {
        this.mDoubleTapListener = videoDoubleTapListener;
    }

    public void setScaleGestureDetector(ScaleGestureDetector scaleGestureDetector) {
        this.mScaleGestureDetector = scaleGestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.mGestureDetector = gestureDetector;
        // Clears the detector's own double-tap callback, which leaves double taps to the separate
        // double-tap listener.
        mGestureDetector.setOnDoubleTapListener(null);
    }

    public void setOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        mOnScaleChangedListener = onScaleChangedListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDisallowTouchEvents) {
            View videoPlayer = getChildAt(0);

            boolean isMultiTouch = event.getPointerCount() > 1;
            // Either axis above 1.0 counts as zoomed: scaleX 1.5 with scaleY 1.0 still does.
            boolean isVideoPlayerZoomedIn = videoPlayer != null && (videoPlayer.getScaleX() > 1.0f || videoPlayer.getScaleY() > 1.0f);

            if (isMultiTouch || isVideoPlayerZoomedIn) {
                disallowMotionEvents(event);

                // Synchronize this zoom with the other players
                if (mOnScaleChangedListener != null && videoPlayer != null) {
                    // Only the X scale is passed on, so the other players receive a single uniform
                    // factor.
                    mOnScaleChangedListener.onSynchronizedScaleChanged(videoPlayer.getScaleX());
                }
            }

            // Delegate to touch listener
            mTouchListener.onTouch(this, event);
        }

        return true;
    }

    /**
     * DOWN and MOVE ask the parent not to intercept, so pinches and pans stay with the player; UP
     * and CANCEL hand interception back. Other actions leave it unchanged.
     */
    private void disallowMotionEvents(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case (MotionEvent.ACTION_DOWN) :
            case (MotionEvent.ACTION_MOVE) :
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case (MotionEvent.ACTION_UP) :
            case (MotionEvent.ACTION_CANCEL) :
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing the children also re-enables touch handling, so a disallow set for one player
        // does not carry over to the next.
        disallowTouchEvents(false);
    }

    public void disallowTouchEvents(boolean disallow) {
        mDisallowTouchEvents = disallow;
    }
}
