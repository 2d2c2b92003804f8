/*
 * FloatingActionButton tinted with the branding accent color that animates visibility changes:
 * VISIBLE plays the scale_in animation, and INVISIBLE or GONE play scale_out. The overridden
 * setVisibility routes requests to showFab and hideFab, which call super.setVisibility directly so
 * they don't loop back through the override.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.net.R;

/**
 * Branded FAB that grows and shrinks when toggled between GONE and VISIBLE
 */
public class BrandedAnimatedFloatingActionButton extends FloatingActionButton {

    public BrandedAnimatedFloatingActionButton(Context context) {
        super(context);
        init();
    }

    public BrandedAnimatedFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrandedAnimatedFloatingActionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        this.setBackgroundTintList(ColorStateList.valueOf(AlarmMobile.getApplicationInstance().getBrandingManager().getAccentColor()));
    }

    @Override
    public void setVisibility(int visibility) {
        // INVISIBLE is handled like GONE, so hiding a visible button ends with GONE rather than
        // INVISIBLE.
        switch (visibility) {
            case VISIBLE:
                showFab();
                break;
            case INVISIBLE:
            case GONE:
                hideFab();
                break;
            default:
                super.setVisibility(visibility);
                break;
        }
    }

    private void showFab() {
        // Only scale in if this is not already VISIBLE
        if (getVisibility() != VISIBLE) {
            // Set invisible right away
            super.setVisibility(INVISIBLE);

            // Start animation
            Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_in);
            // Visibility is restored before startAnimation so the scale_in animation runs on a
            // shown view.
            super.setVisibility(VISIBLE);
            this.startAnimation(mAnimation);
        }
    }

    /**
     * Public, so callers can hide the button directly; calling it while the button is already
     * INVISIBLE or GONE does nothing.
     */
    public void hideFab() {
        // Only scale out if this is currently VISIBLE
        if (getVisibility() == VISIBLE) {
            scaleFabOut();
        }
    }

    private void scaleFabOut() {
        // The view stays VISIBLE while scale_out plays; GONE is applied only in onAnimationEnd.
        final Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_out);
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Wait until end to set GONE so that animation can complete
                hideSelf();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.startAnimation(mAnimation);
    }

    private void hideSelf() {
        // Goes to the superclass so the override doesn't start another scale_out.
        super.setVisibility(GONE);
    }
}
