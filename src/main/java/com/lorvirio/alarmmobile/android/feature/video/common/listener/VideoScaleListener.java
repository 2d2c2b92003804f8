/*
 * Drives pinch zoom on a video view. onScaleBegin seeds mScaleFactor from the view, onScale
 * multiplies it by each gesture step and repositions the view, and onScaleEnd clamps the result
 * with a snap-back animation and reports it. mScaleFactor is the state carried across these three
 * calls. When a pinch begins, the double-tap listener's saved tap and pending single-tap callback
 * are cleared, so the pinch is not read as a tap.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.view.ScaleGestureDetector;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

/**
 * Handles scaling (pinching) gestures on videos. Snaps the scale back to 1.0f (100%)
 * below 1.1f and to a maximum of 5.0f when the gesture ends.
 */
public class VideoScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    private float mScaleFactor;
    private View mVideo;
    private View mContainer;
    private OnScaleChangedListener mOnScaleChangedListener;
    private VideoDoubleTapListener mVideoDoubleTapListener;

    public VideoScaleListener(View view, View container,
                              VideoDoubleTapListener videoDoubleTapListener) {
        init(view, container, videoDoubleTapListener, null);
    }

    public VideoScaleListener(View view, View container,
                              VideoDoubleTapListener videoDoubleTapListener,
                              OnScaleChangedListener onScaleChangedListener) {
        init(view, container, videoDoubleTapListener, onScaleChangedListener);
    }

    private void init(View view, View container,
                      VideoDoubleTapListener videoDoubleTapListener,
                      OnScaleChangedListener onScaleChangedListener) {
        mVideo = view;
        mScaleFactor = 1.0f;
        mContainer = container;
        mVideoDoubleTapListener = videoDoubleTapListener;
        mOnScaleChangedListener = onScaleChangedListener;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Re-reading the view's scale keeps the running product in step with changes made
        // elsewhere, such as a double-tap snap-back to 1.0.
        mScaleFactor = mVideo.getScaleX();
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // getScaleFactor is the ratio since the previous scale event, so the product accumulates:
        // 2.0 times 1.1 gives 2.2.
        mScaleFactor *= detector.getScaleFactor();
        mVideo.setScaleX(mScaleFactor);
        mVideo.setScaleY(mScaleFactor);

        mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
        mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));

        // The view is repositioned only while zoomed in. At or below 1.0 it keeps its current x
        // and y.
        if (mScaleFactor > 1.0f) {
            if (VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth()) {
                mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, 0.0f));
            } else if (mVideo.getLeft() == 0) {
                float scaledNewX =
                        (VideoGestureUtil.getScaledWidth(mVideo) - mVideo.getWidth()) / 2.0f;
                mVideo.setX(scaledNewX / mVideo.getScaleX());
            }

            if (VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight()) {
                mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, .0f));
            } else if (mVideo.getTop() == 0) {
                float scaleNewY =
                        (VideoGestureUtil.getScaledHeight(mVideo) - mVideo.getHeight()) / 2.0f;
                mVideo.setY(scaleNewY / mVideo.getScaleY());
            }
        }

        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // The completion callback reads mScaleFactor when it runs, after the clamp below has
        // assigned it, so it reports the clamped scale. It waits for two animation ends.
        MultiAnimationProgressListener maLister =
                new MultiAnimationProgressListener() {
                    @Override
                    public void onAnimationCompleted() {
                        if (mOnScaleChangedListener != null) {
                            mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
                        }
                    }

                    @Override
                    public int getNumAnimations() {
                        return 2;
                    }
                };

        // Below 1.1 the view animates back to 1.0, and above 5.0 it animates down to 5.0. So 1.05
        // becomes 1.0, 6.3 becomes 5.0, and 3.0 stays with no animation.
        if (mScaleFactor < 1.1f) {
            VideoGestureUtil.startSnapBackAnimation(mVideo, 1.0f, maLister);
            mScaleFactor = 1.0f;
        } else if (mScaleFactor > 5.0f) {
            VideoGestureUtil.startSnapBackAnimation(mVideo, 5.0f, maLister);
            mScaleFactor = 5.0f;
        }

        // Both callbacks fire now with the final scale. After a clamp, onSynchronizedScaleChanged
        // fires a second time once the snap-back animations end.
        if (mOnScaleChangedListener != null) {
            mOnScaleChangedListener.onScaleChanged(mScaleFactor);
            mOnScaleChangedListener.onSynchronizedScaleChanged(mScaleFactor);
        }
    }
}
