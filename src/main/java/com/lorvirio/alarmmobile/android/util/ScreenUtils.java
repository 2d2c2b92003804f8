/*
 * Converts dp and sp values to pixels using the system display metrics.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts density-independent sizes to pixels of the device's screen.
 */
public class ScreenUtils
{
    /**
     * Rounded to the nearest pixel, so 1.5 dp on a 1.0 density screen gives 2.
     */
    public static int dpToPixels(float dp)
    {
        // Resources.getSystem() needs no context, so callers need none, but it ignores any
        // per-context configuration.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Scaled by the user's font size as well as the screen density.
     */
    public static float spToPixels(int sp)
    {
        // Not rounded: 14 sp at density 2 with a font scale of 1.3 gives 36.4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics());
    }
}
