// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the cartesian chart View. This stand-in keeps its axes, series, grid, behaviors and
// annotations so the code runs, but draws nothing.
package com.telerik.widget.chart.visualization.cartesianChart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.telerik.widget.chart.visualization.common.CartesianAxis;
import com.telerik.widget.chart.visualization.common.ChartSeries;

import java.util.ArrayList;
import java.util.List;

public class RadCartesianChartView extends View {

    private final List<ChartSeries> mSeries = new ArrayList<>();
    private final List<Object> mBehaviors = new ArrayList<>();
    private final List<Object> mAnnotations = new ArrayList<>();
    private CartesianAxis mHorizontalAxis;
    private CartesianAxis mVerticalAxis;
    private CartesianChartGrid mGrid;
    private Object mEmptyContent;
    private double mZoomX = 1;
    private double mZoomY = 1;

    public RadCartesianChartView(Context context) {
        super(context);
    }

    public RadCartesianChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<ChartSeries> getSeries() {
        return mSeries;
    }

    public List<Object> getBehaviors() {
        return mBehaviors;
    }

    public List<Object> getAnnotations() {
        return mAnnotations;
    }

    public void setHorizontalAxis(CartesianAxis axis) {
        mHorizontalAxis = axis;
        axis.setChart(this);
    }

    public void setVerticalAxis(CartesianAxis axis) {
        mVerticalAxis = axis;
        axis.setChart(this);
    }

    public void setGrid(CartesianChartGrid grid) {
        mGrid = grid;
    }

    public void setChartPadding(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    public void setEmptyContent(Object emptyContent) {
        mEmptyContent = emptyContent;
    }

    /**
     * Keeps the factors without zooming or redrawing; in the library they enlarge the plot so only
     * part of it shows.
     */
    public void setZoom(double zoomX, double zoomY) {
        mZoomX = zoomX;
        mZoomY = zoomY;
    }
}
