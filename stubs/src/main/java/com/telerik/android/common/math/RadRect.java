// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a rectangle in double coordinates.
package com.telerik.android.common.math;

public class RadRect {

    private final double mX;
    private final double mY;
    private final double mWidth;
    private final double mHeight;

    public RadRect(double x, double y, double width, double height) {
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getWidth() {
        return mWidth;
    }

    public double getHeight() {
        return mHeight;
    }
}
