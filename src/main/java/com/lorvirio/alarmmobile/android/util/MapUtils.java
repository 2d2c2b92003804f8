/*
 * Computes map padding from the screen's pixel size.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Helpers for the maps.
 */
public class MapUtils
{
    private static final float MAP_PADDING_FRACTION = 0.1f;

    /**
     * The padding kept between the bounds shown and the map's edges: a tenth of the screen's shorter
     * side, so it stays well inside a map that fills part of the screen.
     */
    public static int computeMapPaddingPx(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // A 1080 by 1920 pixel screen gives min 1080 and padding 108; the cast truncates any
        // fraction.
        return (int) (Math.min(metrics.widthPixels, metrics.heightPixels) * MAP_PADDING_FRACTION);
    }
}
