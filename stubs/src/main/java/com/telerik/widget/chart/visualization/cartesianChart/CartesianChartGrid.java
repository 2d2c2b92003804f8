// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the grid lines behind a cartesian chart.
package com.telerik.widget.chart.visualization.cartesianChart;

/**
 * Only stores these settings and draws nothing, while the library's grid draws its major and strip
 * lines from them.
 */
public class CartesianChartGrid {

    private int mMajorYLinesRenderMode;
    private int mLineColor;
    private float mLineThickness;
    private int mMajorLinesVisibility;
    private int mStripLinesVisibility;
    private boolean mCanApplyPalette = true;
    private float[] mMajorYLineDashArray;

    public void setMajorYLinesRenderMode(int renderMode) {
        mMajorYLinesRenderMode = renderMode;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLineThickness(float thickness) {
        mLineThickness = thickness;
    }

    public void setMajorLinesVisibility(int visibility) {
        mMajorLinesVisibility = visibility;
    }

    public void setStripLinesVisibility(int visibility) {
        mStripLinesVisibility = visibility;
    }

    public void setCanApplyPalette(boolean canApplyPalette) {
        mCanApplyPalette = canApplyPalette;
    }

    public void setMajorYLineDashArray(float[] dashArray) {
        mMajorYLineDashArray = dashArray;
    }
}
