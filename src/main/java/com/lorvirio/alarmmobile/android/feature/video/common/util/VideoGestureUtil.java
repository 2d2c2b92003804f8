package com.lorvirio.alarmmobile.android.feature.video.common.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.MultiAnimationProgressListener;

public class VideoGestureUtil {

    // Calculates the new x position for a view after a scroll event, makes sure it will not go out of bounds
    public static float getNewX(View video, View container, float distanceX) {
        // The scroll distance is divided by the scale, so at 2x zoom a 10px drag moves the view
        // 5px.
        float newX = video.getX() - (distanceX / video.getScaleX());

        // Clamps newX between the right bound (the lower limit) and the left bound (the upper
        // limit).
        if (newX < getRightBound(video, container)) {
            newX = getRightBound(video, container);
        } else if (newX > getLeftBound(video)) {
            newX = getLeftBound(video);
        }
        return newX;
    }

    // Calculates the new y position for a view after a scroll event, makes sure it will not go out of bounds
    public static float getNewY(View video, View container, float distanceY) {
        // Same clamping as getNewX, on the vertical axis between the bottom and top bounds.
        float newY = video.getY() - (distanceY / video.getScaleY());
        if (newY < getBottomBound(video, container)) {
            newY = getBottomBound(video, container);
        } else if (newY > getTopBound(video)) {
            newY = getTopBound(video);
        }
        return newY;
    }

    // Animates the view to the given scale; at scale 1.0 it also moves back to its original position
    public static void startSnapBackAnimation(final View video, float scaleFactor, MultiAnimationProgressListener multiAnimationProgressListener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(video, View.SCALE_X, scaleFactor);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(video, View.SCALE_Y, scaleFactor);
        AnimatorSet set = new AnimatorSet();

        final int animPosX = 0;
        final int animPosY = 1;
        // Only a full reset to 1.0 also animates X and Y back to the layout position; other scales
        // keep the current offset.
        if (scaleFactor == 1.0f) {
            ObjectAnimator x = ObjectAnimator.ofFloat(video, View.X, video.getLeft());
            x.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The pivot is recomputed on every frame so the scale animation stays centred
                    // while the view slides back.
                    video.setPivotX(getPivotX(video));
                }
            });
            ObjectAnimator y = ObjectAnimator.ofFloat(video, View.Y, video.getTop());
            y.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    video.setPivotY(getPivotY(video));
                }
            });
            // Listener slots 0 and 1 stand for the two tracked animators, the position pair at 1.0
            // and the scale pair otherwise.
            if (multiAnimationProgressListener != null) {
                x.addListener(multiAnimationProgressListener.getAnimatorListener(animPosX));
                y.addListener(multiAnimationProgressListener.getAnimatorListener(animPosY));
            }
            set.play(scaleX).with(scaleY).with(x).with(y);
        } else {
            if (multiAnimationProgressListener != null) {
                scaleX.addListener(multiAnimationProgressListener.getAnimatorListener(animPosX));
                scaleY.addListener(multiAnimationProgressListener.getAnimatorListener(animPosY));
            }
            set.play(scaleX).with(scaleY);
        }

        set.start();
    }

    // Returns a new pivot point which is the center of the view
    public static float getPivotX(View video) {
        // Integer division happens before the cast, so an odd width loses its half pixel.
        return ((float)(video.getWidth() / 2) - video.getX()) + video.getLeft();
    }

    // Returns a new pivot point which is the center of the view
    public static float getPivotY(View video) {
        return ((float)(video.getHeight() / 2) - video.getY()) + video.getTop();
    }

    // Returns the current scaled width of the view
    public static float getScaledWidth(View video) {
        return video.getWidth() * video.getScaleX();
    }
    // Returns the current scaled height of the view
    public static float getScaledHeight(View video) {
        return video.getHeight() * video.getScaleY();
    }

    // Methods to find left, right, top, and bottom bounds of a view
    private static float getLeftBound(View video) {
        // leftMargin is integer half-width plus left, e.g. width 100 and left 0 give 50.
        float leftMargin = video.getWidth() / 2 + video.getLeft();
        // For width 100 at scale 2, the scaled width is 200, so pivotX = 100 * 50 / 200 = 25 and
        // the bound is (2 - 1) * 25 = 25.
        float pivotX = video.getWidth() * (leftMargin / getScaledWidth(video));
        return (video.getScaleX() - 1) * pivotX;
    }

    private static float getRightBound(View video, View container) {
        // The overflow of the scaled view past the container, expressed in unscaled units.
        float widthOutofBounds = (getScaledWidth(video) - container.getWidth()) / video.getScaleX();
        return getLeftBound(video) - widthOutofBounds;
    }

    private static float getTopBound(View video) {
        float topMargin = video.getHeight() / 2 + video.getTop();
        float pivotY = video.getHeight() * (topMargin / getScaledHeight(video));
        return (video.getScaleY() - 1) * pivotY;
    }

    private static float getBottomBound(View video, View container) {
        float heightOutofBounds = (getScaledHeight(video) - container.getHeight()) / video.getScaleY();
        return getTopBound(video) - heightOutofBounds;
    }
}
