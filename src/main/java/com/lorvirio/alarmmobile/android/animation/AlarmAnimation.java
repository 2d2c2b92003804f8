package com.lorvirio.alarmmobile.android.animation;

import android.view.View;
import android.view.animation.Animation;

/**
 * Provides some common utilities for the Animation Service.
 */
public class AlarmAnimation extends Animation {

    /**
     * Gets the length of an animation based on the density of the device and the distance the animation travels.
     * 
     * @param initialHeight The distance that the animation travels.
     * @param viewToAnimate The view you are going to animate.
     * @param millisPerDevicePixel The milliseconds per device pixel.
     * @return The length of an animation in milliseconds based on the density of the device and the distance the animation travels.
     */
    public static long getSlideAnimationDuration(int initialHeight, View viewToAnimate, float millisPerDevicePixel) {

        float timePerDevicePixel = millisPerDevicePixel;

        // Scale the height based on the drawing density to get device pixels.
        float density = viewToAnimate.getContext().getResources().getDisplayMetrics().density;
        // Taking the absolute value means a negative distance still gives a positive duration.
        // Dividing by density turns pixels into density-independent units, so with a density of
        // 2.0, a height of 300 gives 150.
        float deviceHeight = Math.abs((float) initialHeight) / density;

        // The cast truncates toward zero, so 150 units at 1.5 ms each gives 225 ms, and any result
        // under 1 ms becomes 0.
        return (long) (deviceHeight * timePerDevicePixel);
    }

}
