// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a size in double units.
package com.telerik.android.common.math;

public class RadSize {

    private final double mWidth;
    private final double mHeight;

    public RadSize(double width, double height) {
        mWidth = width;
        mHeight = height;
    }

    public static RadSize getEmpty() {
        return new RadSize(0, 0);
    }
}
