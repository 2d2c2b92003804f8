/*
 * Expands and collapses a target view and rotates an optional arrow glyph to match. Each
 * performAnimation call reads mExpanded to pick a direction, makes every toggle button unclickable
 * and runs ExpandAnimation or CollapseAnimation. Once the animation's duration has passed, a
 * runnable on the handler of the thread that built the helper flips mExpanded and restores clicks.
 * Passing explicit heights either forces a collapse or resizes the view in place with a
 * ValueAnimator on its layout height. setExpanded lets a caller align the stored state with a view
 * it laid out itself.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lorvirio.alarmmobile.android.animation.AlarmAnimation;
import com.lorvirio.alarmmobile.android.animation.CollapseAnimation;
import com.lorvirio.alarmmobile.android.animation.ExpandAnimation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class is used for collapsing and expanding a {@link View}, with optional delegate
 * methods for open and close animation events.
 */
public class SlideUpDownAnimationHelper {

    // Mutable data
    private Handler mHandler;
    /**
     * Starts false. It changes only in the delayed runnables, through setExpanded, or when heights
     * force a collapse, so it still holds the old state while an animation runs.
     */
    private boolean mExpanded;
    private ArrayList<View> mToggleButtons;
    private ImageView mToggleButtonGlyph;
    private View mTarget;
    private Animation.AnimationListener mOpenListener;
    private Animation.AnimationListener mCloseListener;

    public SlideUpDownAnimationHelper(View target, View toggleButton, ImageView toggleButtonGlyph) {
    	this(target, new View[] { toggleButton }, toggleButtonGlyph);
    }

    public SlideUpDownAnimationHelper(View target, View[] toggleButtons, ImageView toggleButtonGlyph) {
        this.mTarget = target;
        this.mToggleButtons = new ArrayList<View>();
        // Every toggle button in the array is kept, so all of them can be disabled together during
        // an animation.
        Collections.addAll(mToggleButtons, toggleButtons);
        this.mToggleButtonGlyph = toggleButtonGlyph;
        this.mExpanded = false;
        this.mHandler = new Handler();
    }

    public void updateToggleButtonGlyph(ImageView toggleButtonGlyph) {
        mToggleButtonGlyph = toggleButtonGlyph;
    }

    public void performAnimation() {
        // 1.5f is the default speed multiplier passed to the expand and collapse animations.
        performAnimation(1.5f);
    }

    public void performAnimation(float multiplier) {
        // Heights of -1 satisfy neither height check below, so the direction comes from mExpanded
        // alone.
        performAnimation(multiplier, -1, -1);
    }
    
    public void performAnimation(int startHeight, int endHeight) {
        performAnimation(1.5f, startHeight, endHeight);
    }
    
    public void performAnimation(float multiplier, int startHeight, int endHeight) {
        // Disable click events while the animation is running
    	toggleButtons(false);
    	
    	// A positive start with a zero end forces a collapse. For example, performAnimation(300,
    	// 0) runs CollapseAnimation even if mExpanded was false.
    	if(startHeight > 0 && endHeight == 0) {
    		mExpanded = true;
    	}
        
        if (mExpanded) {
        	// When both heights are positive while expanded, the view is resized directly: 300 to
        	// 120 animates layoutParams.height, with a duration computed from the 180-pixel
        	// difference. This path keeps mExpanded, leaves the glyph alone and uses 1.5f rather
        	// than multiplier.
        	if(endHeight > 0 && startHeight > 0) {
        		ValueAnimator anim = ValueAnimator.ofInt(startHeight, endHeight);
        	    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        	        @Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
	        	        int val = (Integer) valueAnimator.getAnimatedValue();
	        	        ViewGroup.LayoutParams layoutParams = mTarget.getLayoutParams();
	        	        layoutParams.height = val;
	        	        mTarget.setLayoutParams(layoutParams);
        	        }
        	    });
        	    anim.setDuration(AlarmAnimation.getSlideAnimationDuration(startHeight - endHeight, mTarget, 1.5f));
        	    anim.setInterpolator(new AccelerateDecelerateInterpolator());
        	    anim.addListener(new AnimatorListenerAdapter() {
        	        @Override
        	        public void onAnimationEnd(Animator animation) {
        	            // Re-enable click events now that the animation is finished
        	            toggleButtons(true);
        	        }
        	    });
        	    anim.start();
        	}
        	else{
        		CollapseAnimation collapseAnimation = new CollapseAnimation(mTarget, multiplier);
        		// The duration is read before starting, so the glyph rotation and the delayed
        		// state change end together with the collapse.
        		long duration = collapseAnimation.getDuration();
        		if (mCloseListener != null) {
        			collapseAnimation.setAnimationListener(mCloseListener);
        		}
        		mTarget.startAnimation(collapseAnimation);
        		rotateGlyphCounterClockwise(duration);
        		// mExpanded becomes false, and clicks return, only after the collapse's duration.
        		// In between, the disabled buttons keep a second toggle from starting.
        		mHandler.postDelayed(new Runnable(){
        			@Override
        			public void run() {
        				mExpanded = false;
        				// Re-enable click events now that the animation is finished
        				toggleButtons(true);
        			}
        		}, duration);
        	}
        } else {
            // When collapsed, any given heights are ignored and the view expands as with the
            // default call.
            ExpandAnimation expandAnimation = new ExpandAnimation(mTarget, multiplier);
            long duration = expandAnimation.getDuration();
            if (mOpenListener != null) {
                expandAnimation.setAnimationListener(mOpenListener);
            }
            mTarget.startAnimation(expandAnimation);
            rotateGlyphClockwise(duration);
            mHandler.postDelayed(new Runnable(){
                @Override
                public void run() {
                    mExpanded = true;
                    toggleButtons(true);
                }
            }, duration);
        }
    }
    
    /**
     * Turns the glyph from 180 to 360 degrees about its centre. setFillAfter keeps the final angle
     * after the animation ends.
     */
    private void rotateGlyphCounterClockwise(long duration) {
        if(mToggleButtonGlyph != null) {
            //rotate 180 degrees (from down to up)
            Animation downToUp = new RotateAnimation(180.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            downToUp.setDuration(duration);
            downToUp.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(downToUp);
        }
    }

    /**
     * The reverse turn, from 360 to 180 degrees, runs over the same duration as the expand.
     */
    private void rotateGlyphClockwise(long duration) {
        if(mToggleButtonGlyph != null) {
            //rotate 180 degrees (from up to down)
            Animation upToDown = new RotateAnimation(360.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            upToDown.setDuration(duration);
            upToDown.setFillAfter(true);
            mToggleButtonGlyph.startAnimation(upToDown);
        }
    }

    public void setOpenAnimationListener(Animation.AnimationListener listener) {
        mOpenListener = listener;
    }

    public void setCloseAnimationListener(Animation.AnimationListener listener) {
        mCloseListener = listener;
    }
    
    public boolean isExpanded() {
    	return mExpanded;
    }
    
    /**
     * Only the stored state changes and no animation runs, so the next performAnimation goes the
     * opposite way.
     */
    public void setExpanded(boolean expanded) {
    	mExpanded = expanded;
    }
    
    /**
     * Enables or disables clicks on every registered toggle button.
     */
    private void toggleButtons(boolean isEnabled) {
    	for (View mToggleButton : mToggleButtons) {
			mToggleButton.setClickable(isEnabled);
		}
    }

}
