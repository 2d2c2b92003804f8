/*
 * Grows a view from one pixel to its full content height, with a duration scaled by screen density
 * so each device pixel takes the same time.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

public class ExpandAnimation extends AlarmAnimation {
    
    private int targetHeight;
    private View viewToExpand;

    public ExpandAnimation(View viewToExpand, float millisPerDevicePixel)
    {
        this.viewToExpand = viewToExpand;
        View parent = (View)viewToExpand.getParent();

        // Measure the height of the view's content, but not its parent.
        this.viewToExpand.measure(View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                                  View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        // This is the content height at the parent's width, so the parent must already be
        // measured; 400 px at density 2 and 1.5 ms per device pixel gives 200 * 1.5 = 300 ms.
        this.targetHeight = viewToExpand.getMeasuredHeight();
        viewToExpand.getLayoutParams().height = 1;
        viewToExpand.setVisibility(View.VISIBLE);
        setDuration(getSlideAnimationDuration(targetHeight, viewToExpand, millisPerDevicePixel));
        setInterpolator(new AccelerateDecelerateInterpolator());
    }
     
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // The last frame switches to WRAP_CONTENT, so later content changes still resize the view;
        // earlier frames scale, so 400 px at 0.25 gives 100.
        viewToExpand.getLayoutParams().height = (interpolatedTime == 1)
                ? ViewGroup.LayoutParams.WRAP_CONTENT 
                : (int)(targetHeight*interpolatedTime);
        viewToExpand.requestLayout();
    }
}
