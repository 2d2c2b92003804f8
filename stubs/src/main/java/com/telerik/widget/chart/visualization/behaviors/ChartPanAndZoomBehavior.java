// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): lets the user pan and zoom a chart; keeps the modes.
package com.telerik.widget.chart.visualization.behaviors;

public class ChartPanAndZoomBehavior {

    private int mPanMode;
    private int mZoomMode;

    public void setPanMode(int panMode) {
        mPanMode = panMode;
    }

    public void setZoomMode(int zoomMode) {
        mZoomMode = zoomMode;
    }
}
