// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): dimension helper.
package com.telerik.android.common;

import android.content.res.Resources;
import android.util.TypedValue;

public final class Util {

    private Util() {
    }

    /**
     * Converts a value in the given TypedValue unit (e.g. COMPLEX_UNIT_DIP) to pixels.
     */
    public static float getDimen(int unit, float value) {
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
