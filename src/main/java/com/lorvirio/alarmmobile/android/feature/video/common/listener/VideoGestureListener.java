package com.lorvirio.alarmmobile.android.feature.video.common.listener;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.lorvirio.alarmmobile.android.feature.video.common.util.VideoGestureUtil;

/**
 * Handles panning and flinging.
 */
public class VideoGestureListener extends GestureDetector.SimpleOnGestureListener {

    private View mVideo;
    private View mContainer;
    private OnPositionChangedListener mOnPositionChangedListener;
    private Animator mLastFlingAnimation;
    private VideoDoubleTapListener mVideoDoubleTapListener;

    public VideoGestureListener(View video, View container,
                                VideoDoubleTapListener videoDoubleTapListener) {
        this(video, container, videoDoubleTapListener, null);
    }

    public VideoGestureListener(View video, View container,
                                VideoDoubleTapListener videoDoubleTapListener,
                                OnPositionChangedListener onPositionChangedListener) {
        mVideo = video;
        mContainer = container;
        mVideoDoubleTapListener = videoDoubleTapListener;
        mOnPositionChangedListener = onPositionChangedListener;
    }

    /**
     * Called when a panning event occurs. Calculates new x and y values.
     *
     * @param motionEvent1 The first down motion event that started the scrolling.
     * @param motionEvent2 The move motion event that triggered the current onScroll.
     * @param distanceX    The distance along the X axis that has been scrolled since
     *                     the last call to onScroll. This is NOT the distance between
     *                     {@code motionEvent1} and {@code motionEvent2}.
     * @param distanceY    The distance along the Y axis that has been scrolled since
     *                     the last call to onScroll. This is NOT the distance between
     *                     {@code motionEvent1} and {@code motionEvent2}.
     * @return always true.
     */
    @Override
    public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2,
                            float distanceX, float distanceY) {
        // A pan cancels any pending single tap and drops the saved tap-up, so the gesture cannot
        // later count as a tap or as the first half of a double tap.
        removeSingleTapEvent();
        // Stops a fling in progress so that the finger takes over the position.
        cancelFlingAnimation();

        //only scroll if video is larger than the container
        if (VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth()) {
            mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
            mVideo.setX(VideoGestureUtil.getNewX(mVideo, mContainer, distanceX));
        }

        if (VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight()) {
            mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
            mVideo.setY(VideoGestureUtil.getNewY(mVideo, mContainer, distanceY));
        }

        return true;
    }

    /**
     * Performs work on long press event.
     * @param e The motion event.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        // mVideoDoubleTapListener is used without a null check here and in removeSingleTapEvent
        // and saveFlingAnimation, so a non-null listener is required.
        mVideoDoubleTapListener.onLongPressed(mVideo, e);
    }

    /**
     * Dimensions of fling:
     * velocity on x and y
     * possible panning on x and y
     * <p/>
     * Dimensions with flinging (letting go):
     * possible panning on x and y.
     *
     * @param e1        first motion event.
     * @param e2        latest motion event.
     * @param velocityX the speed in pixels/second in the horizontal dimension.
     * @param velocityY the speed in pixels/second in the vertical dimension.
     * @return always true.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        removeSingleTapEvent();
        cancelFlingAnimation();

        ObjectAnimator flingAnimationX = null;
        //handle flinging left and right
        if (VideoGestureUtil.getScaledWidth(mVideo) > mContainer.getWidth()
                && Math.abs(velocityX) > 1000) {

            // Travel is a tenth of the velocity, scaled by zoom. For example, 2000 px/s at scale 2
            // gives 400 px. The sign is inverted because getNewX takes a scroll-style distance.
            float distance = velocityX / 10 * mVideo.getScaleX();
            float newX = VideoGestureUtil.getNewX(mVideo, mContainer, -distance);

            //object which handles the animation
            float duration = 1.5f * Math.abs(newX - mVideo.getX());
            flingAnimationX = ObjectAnimator.ofFloat(mVideo, View.X, newX);
            flingAnimationX.setDuration((long) duration);
            flingAnimationX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The pivot is recomputed every frame, matching what onScroll does for each
                    // step.
                    mVideo.setPivotX(VideoGestureUtil.getPivotX(mVideo));
                }
            });
        }

        ObjectAnimator flingAnimationY = null;
        //handle flinging up and down
        if (VideoGestureUtil.getScaledHeight(mVideo) > mContainer.getHeight()
                && Math.abs(velocityY) > 1000) {

            float distance = velocityY / 10 * mVideo.getScaleY();
            float newY = VideoGestureUtil.getNewY(mVideo, mContainer, -distance);

            //object which handles the animation
            float duration = 1.5f * Math.abs(newY - mVideo.getY());
            flingAnimationY = ObjectAnimator.ofFloat(mVideo, View.Y, newY);
            flingAnimationY.setDuration((long) duration);
            flingAnimationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mVideo.setPivotY(VideoGestureUtil.getPivotY(mVideo));
                }
            });
        }

        // When both axes animate, they run together in one set. The position callback waits for
        // both to end, so the listener count is 2.
        if (flingAnimationX != null && flingAnimationY != null) {
            MultiAnimationProgressListener multiAnimationProgressListener =
                    new MultiAnimationProgressListener() {

                        @Override
                        public int getNumAnimations() {
                            return 2;
                        }

                        @Override
                        public void onAnimationCompleted() {
                            if (mOnPositionChangedListener != null) {
                                mOnPositionChangedListener.onPositionChanged();
                            }
                        }
                    };
            flingAnimationX.addListener(multiAnimationProgressListener.getAnimatorListener(0));
            flingAnimationY.addListener(multiAnimationProgressListener.getAnimatorListener(1));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(flingAnimationX).with(flingAnimationY);
            animatorSet.setInterpolator(new DecelerateInterpolator());
            animatorSet.start();

            // The saved animator is shared with the double-tap listener so that a double tap can
            // cancel it before snapping back.
            saveFlingAnimation(animatorSet);
        } else if (flingAnimationX != null) {
            MultiAnimationProgressListener multiAnimationProgressListener =
                    new MultiAnimationProgressListener() {
                        @Override
                        public int getNumAnimations() {
                            return 1;
                        }

                        @Override
                        public void onAnimationCompleted() {
                            if (mOnPositionChangedListener != null) {
                                mOnPositionChangedListener.onPositionChanged();
                            }
                        }
                    };

            flingAnimationX.addListener(multiAnimationProgressListener.getAnimatorListener(0));
            flingAnimationX.setInterpolator(new DecelerateInterpolator());
            flingAnimationX.start();

            saveFlingAnimation(flingAnimationX);
        } else if (flingAnimationY != null) {
            MultiAnimationProgressListener multiAnimationProgressListener =
                    new MultiAnimationProgressListener() {
                        @Override
                        public int getNumAnimations() {
                            return 1;
                        }

                        @Override
                        public void onAnimationCompleted() {
                            if (mOnPositionChangedListener != null) {
                                mOnPositionChangedListener.onPositionChanged();
                            }
                        }
                    };

            flingAnimationY.addListener(multiAnimationProgressListener.getAnimatorListener(0));
            flingAnimationY.setInterpolator(new DecelerateInterpolator());
            flingAnimationY.start();

            saveFlingAnimation(flingAnimationY);
        }

        return true;
    }

    private void removeSingleTapEvent() {
        mVideoDoubleTapListener.removeSavedTapUpEvent();
        mVideoDoubleTapListener.removeSingleTapConfirmedRunnable();
    }

    private void saveFlingAnimation(Animator animator) {
        mLastFlingAnimation = animator;
        mVideoDoubleTapListener.setLastFlingAnimation(animator);
    }

    private void cancelFlingAnimation() {
        if (mLastFlingAnimation != null && mLastFlingAnimation.isRunning()) {
            mLastFlingAnimation.cancel();
        }
    }
}
