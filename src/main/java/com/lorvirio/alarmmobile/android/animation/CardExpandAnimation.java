package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Expands a view to its content height or to its parent's height, whichever
 * is larger.
 */
public class CardExpandAnimation extends Animation
{
    /**
     * Unlike ExpandAnimation, this class does not extend AlarmAnimation, and it computes its own
     * duration.
     */
    private View mViewToExpand;
    private int mTargetHeight;
    private boolean mUseParentHeight;

    /**
     * Expands the view to either the height of its content or the height of
     * the view's parent, depending on which is larger.
     *
     * @param viewToExpand The view being expanded.
     * @param millisPerDevicePixel The expand speed in milliseconds per device
     *                             pixel.
     */
    public CardExpandAnimation(View viewToExpand, float millisPerDevicePixel)
    {
        mViewToExpand = viewToExpand;
        // The view must already be attached and its parent already measured. Otherwise the cast or
        // getMeasuredWidth fails or yields 0.
        View parent = (View) viewToExpand.getParent();

        // Measure the height of the view's content, but not its parent.
        mViewToExpand.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                              View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // This must run after measure(), because it reads the height that measure() just produced.
        calculateTargetHeight(viewToExpand, parent);

        // The height is set to 1 rather than 0, so the view starts collapsed but is still laid out
        // once it becomes VISIBLE.
        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);
        // The duration uses mTargetHeight, so it is based on the parent height whenever the parent
        // is the taller of the two.
        setDuration(calculateDuration(viewToExpand, millisPerDevicePixel));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        int launchingToHeight = mUseParentHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;

        // On the final frame the height switches to MATCH_PARENT or WRAP_CONTENT, so the view
        // keeps tracking later content or parent size changes. On earlier frames it is a fixed
        // pixel height; for example, a target of 400 at 0.5 gives 200.
        mViewToExpand.getLayoutParams().height = (interpolatedTime == 1)
                ? launchingToHeight
                : (int) (mTargetHeight * interpolatedTime);
        mViewToExpand.requestLayout();
    }

    private void calculateTargetHeight(View viewToExpand,
                                       View parentView)
    {
        mTargetHeight = viewToExpand.getMeasuredHeight();
        // A tie keeps the content height and leaves mUseParentHeight false.
        if (mTargetHeight < parentView.getMeasuredHeight())
        {
            mTargetHeight = parentView.getMeasuredHeight();
            mUseParentHeight = true;
        }
    }

    private long calculateDuration(View viewToExpand, float millisPerDevicePixel)
    {
        float timePerDevicePixel = millisPerDevicePixel;

        // Scale the height based on the drawing density to get device pixels.
        float density = viewToExpand.getContext()
                                    .getResources()
                                    .getDisplayMetrics().density;
        // For example, a target of 600 px at density 3.0 gives 200 units.
        float newHeight = mTargetHeight / density;

        return (long) (newHeight * timePerDevicePixel);
    }
}
