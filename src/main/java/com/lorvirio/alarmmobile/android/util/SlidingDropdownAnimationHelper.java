/*
 * Shows and hides a dropdown menu over a dimming shadow overlay. performAnimation runs three 500
 * ms animations at once: the menu slides in or out by its own height, the overlay fades between
 * alpha 0 and 0.5, and the optional glyph turns 180 degrees. The direction of each is chosen from
 * mShowing. mShowing keeps its old value until a handler runnable, posted for 500 ms later, flips
 * it, restores clicks and clears mAnimating. hide() instead sets the hidden state at once, using
 * zero-length animations.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class controls the animation for a dropdown menu. It allows for dropdown and slide-up
 * animations in order to support varying UI designs. 
 */
public class SlidingDropdownAnimationHelper {

	// Mutable data 
	private boolean mShowing;
	/**
	 * A value of 1 makes the menu slide in from below its place and out downward. 0, or any other
	 * value, uses above.
	 */
	private int mAnimationDirection;
	private View mDropdownMenu;
	private View mShadowOverlay;
	private View mToggleButtonGlyph;
	private ArrayList<View> mToggleButtons;
	private Handler mHandler;
	/**
	 * Stays set for the whole 500 ms, so a call to performAnimation during an animation does
	 * nothing.
	 */
	private boolean mAnimating;
	
	public SlidingDropdownAnimationHelper(View dropdownMenu, 
			View shadowOverlay, 
			View toggleButton, 
			View toggleButtonGlyph) {
		// Defaults to direction 0, which slides from above.
		this(dropdownMenu, shadowOverlay, toggleButton, toggleButtonGlyph, 0);
	}
	
	public SlidingDropdownAnimationHelper(View dropdownMenu, 
			View shadowOverlay, 
			View toggleButton, 
			View toggleButtonGlyph, 
			int animatonDirection) {
		// Wraps the single toggle button in an array.
		this(dropdownMenu, shadowOverlay, new View[] { toggleButton }, toggleButtonGlyph, animatonDirection);
		
	}
	
	public SlidingDropdownAnimationHelper(View dropdownMenu, 
			View shadowOverlay, 
			View[] toggleButtons, 
			View toggleButtonGlyph, 
			int animatonDirection) {
		// Reference to the actual menu that will "slide" on / off screen
        this.mDropdownMenu = dropdownMenu;
        // Overlay that fades into "semi-dark" mode to appear selectively into the
        // background.
        this.mShadowOverlay = shadowOverlay;
        this.mToggleButtons = new ArrayList<View>();
        Collections.addAll(mToggleButtons, toggleButtons);
        // Arrow graphic that rotates when the dropdown is toggled
        this.mToggleButtonGlyph = toggleButtonGlyph;
        // Direction we want to animate from / to
        this.mAnimationDirection = animatonDirection;
        this.mShowing = false;
        this.mAnimating = false;
        this.mHandler = new Handler();
	}
	
	public void performAnimation() {
        // Repeated calls while animating return at once without queuing anything.
        if (!mAnimating) {
            mAnimating = true;
            // Disable click events while the animation is running
            toggleButtons(false);
            
            if (mShowing) {
                // Dropdown menu is getting hidden
                Animation slideAnim;
            	// getSlideAnimation and getRotateAnimation read mShowing, which is still true
            	// here, so they build the hiding variants.
            	slideAnim = getSlideAnimation();
            	slideAnim.setDuration(500);
                // Fades the overlay from half to fully transparent. fillAfter keeps it transparent
                // after the 500 ms.
                AlphaAnimation alphaAnim = new AlphaAnimation(0.5f, 0.0f);
                    alphaAnim.setDuration(500);
                    alphaAnim.setFillAfter(true);
                mDropdownMenu.startAnimation(slideAnim);
                mShadowOverlay.startAnimation(alphaAnim);
                if(mToggleButtonGlyph != null) {
                    Animation rotateAnimation = getRotateAnimation();
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);            
                    mToggleButtonGlyph.startAnimation(rotateAnimation);
                }
                // Guarantees the hiding only happens after the animation is all done
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                       // Visibility and clickability are removed only here, after the slide-out
                       // has played, so the menu does not vanish before it moves.
                       mShowing = false;
                       mDropdownMenu.setVisibility(View.INVISIBLE);
                       mDropdownMenu.setClickable(false);
                       mShadowOverlay.setVisibility(View.INVISIBLE);
                       mShadowOverlay.setClickable(false);
                        // Re-enable click events now that the animation is finished
                        toggleButtons(true);
                        mAnimating = false;
                    }
                }, 500);
            } else {
                // Dropdown menu is getting shown
                Animation slideAnim;
            	// mShowing is still false here, so the showing variants are built. For direction
            	// 0, the menu starts one own height above its place and slides down to it.
            	slideAnim = getSlideAnimation();
            	slideAnim.setDuration(500);
                AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 0.5f);
                    alphaAnim.setDuration(500);
                    alphaAnim.setFillAfter(true);
                mDropdownMenu.startAnimation(slideAnim);
                // The menu is made visible now so the slide-in can be seen. Its clickability is
                // set only in the runnable below.
                mDropdownMenu.setVisibility(View.VISIBLE);
                mShadowOverlay.startAnimation(alphaAnim);
                mShadowOverlay.setVisibility(View.VISIBLE);
                // Makes the shadow overlay clickable so that the user can hide the menu
                // by touching outside of the dropdown
                mShadowOverlay.setClickable(true);
                if(mToggleButtonGlyph != null) {
                    Animation rotateAnimation = getRotateAnimation();
                    rotateAnimation.setDuration(500);
                    rotateAnimation.setFillAfter(true);            
                    mToggleButtonGlyph.startAnimation(rotateAnimation);
                }
                // Finishes the showing only after the animation is all done
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        // mShowing becomes true only after 500 ms, so helpers called before then
                        // still build the showing variants.
                        mShowing = true;
                        // Makes the main dropdown menu clickable so that the user can touch
                        // buttons inside of it
                        mDropdownMenu.setClickable(true);                        
                        toggleButtons(true);
                        mAnimating = false;
                    }
                }, 500);
                
            }
        }
	}
	
	public boolean isDropdownShowing() {
		return mShowing;
	}
	
	/**
	 * Hides the menu at once, without the 500 ms delay. It neither checks nor clears mAnimating.
	 */
	public void hide() {
        mDropdownMenu.setVisibility(View.INVISIBLE);
        mDropdownMenu.setClickable(false);
        
        // Immediately clears the overlay's faded state
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 0.0f);
            alphaAnim.setDuration(0);
            alphaAnim.setFillAfter(true);
        mShadowOverlay.startAnimation(alphaAnim);
        mShadowOverlay.setVisibility(View.INVISIBLE);
        mShadowOverlay.setClickable(false);
        
        if(mToggleButtonGlyph != null) {
            // The rotation built here depends on mShowing before it is set false below, so from
            // the shown state the glyph snaps to its hidden angle.
            Animation rotateAnimation = getRotateAnimation();
            rotateAnimation.setDuration(0);
            rotateAnimation.setFillAfter(true);            
            mToggleButtonGlyph.startAnimation(rotateAnimation);
        }
        
        mShowing = false;
        toggleButtons(true);
	}
	
	/**
	 * Enables or disables clicks on every registered toggle button.
	 */
	private void toggleButtons(boolean isEnabled) {
    	for (View mToggleButton : mToggleButtons) {
			mToggleButton.setClickable(isEnabled);
		}
    }
	
	/**
	 * Builds a vertical TranslateAnimation measured in the menu's own height. Direction 1 moves
	 * between 1.0 (one height below) and 0; other directions move between -1.0 (one height above)
	 * and 0. mShowing picks moving out (0 to ±1) or moving in (±1 to 0).
	 */
	private Animation getSlideAnimation() {
		Animation slide;
		switch (mAnimationDirection) {
			case 1:
				slide = mShowing ? 
						new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f) : 
			                    	new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
			                    		TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
			case 0:
			default:
				slide = mShowing ? 
		                new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		                    TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, -1.0f) : 
		                    	new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		                    		TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
				break;
		}
		return slide;
	}
	
	/**
	 * Turns the glyph 180 degrees about its centre. Direction 1 goes from 0 to 180 on show and
	 * from 180 to 0 on hide; other directions go from 360 to 180 on show and from 180 to 360 on
	 * hide.
	 */
	private Animation getRotateAnimation() {
		Animation rotateAnimation;
		switch (mAnimationDirection) {
			case 1:
				rotateAnimation = mShowing ? 
		                new RotateAnimation(180.0f, 0.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
	            	: new RotateAnimation(0.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				break;
			case 0:
			default:
				rotateAnimation = mShowing ? 
		                new RotateAnimation(180.0f, 360.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
	            	: new RotateAnimation(360.0f, 180.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				break;
		}
		return rotateAnimation;
	}

}
