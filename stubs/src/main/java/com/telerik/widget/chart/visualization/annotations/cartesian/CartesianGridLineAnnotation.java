// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a line across the chart at one value of an axis.
package com.telerik.widget.chart.visualization.annotations.cartesian;

import com.telerik.widget.chart.visualization.common.CartesianAxis;

public class CartesianGridLineAnnotation {

    private final CartesianAxis mAxis;
    private final Object mValue;
    private int mStrokeColor;
    private float mStrokeWidth;
    private int mZIndex;
    private boolean mCanApplyPalette = true;
    private boolean mClipToPlotArea = true;

    public CartesianGridLineAnnotation(CartesianAxis axis, Object value) {
        mAxis = axis;
        mValue = value;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public void setCanApplyPalette(boolean canApplyPalette) {
        mCanApplyPalette = canApplyPalette;
    }

    public void setClipToPlotArea(boolean clipToPlotArea) {
        mClipToPlotArea = clipToPlotArea;
    }
}
