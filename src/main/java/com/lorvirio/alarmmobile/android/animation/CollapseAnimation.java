/*
 * Shrinks a view from its measured height to nothing and then hides it, with a duration from the
 * shared slide helper so each device pixel takes the same time.
 */
package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Transformation;

public class CollapseAnimation extends AlarmAnimation {

    private int mInitialHeight;
    private View mViewToCollapse;

    public CollapseAnimation(View viewToCollapse, float millisPerDevicePixel) {
        mViewToCollapse = viewToCollapse;
        
        mInitialHeight = mViewToCollapse.getMeasuredHeight();

        setDuration(getSlideAnimationDuration(mInitialHeight, viewToCollapse, millisPerDevicePixel));
        
        setInterpolator(new AccelerateDecelerateInterpolator());

    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view becomes GONE instead of getting height 0; its height param
        // keeps the previous frame's value.
        if(interpolatedTime == 1){
            mViewToCollapse.setVisibility(View.GONE);
        }else{
            // Height falls linearly with interpolated time: 300 px at 0.5 gives 300 - 150 = 150.
            mViewToCollapse.getLayoutParams().height = mInitialHeight - (int)(mInitialHeight * interpolatedTime);
            mViewToCollapse.requestLayout();
        }
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
    
}
