// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): base of the axes of a cartesian chart; keeps the look and label settings.
package com.telerik.widget.chart.visualization.common;

import com.telerik.android.common.Function;
import com.telerik.widget.chart.engine.axes.common.AxisLabelFitMode;
import com.telerik.widget.chart.engine.axes.common.AxisVerticalLocation;
import com.telerik.widget.chart.visualization.cartesianChart.RadCartesianChartView;
import com.telerik.widget.chart.visualization.common.renderers.CartesianAxisLabelRenderer;

/**
 * Keeps each setting, but the axis itself draws no line, ticks or labels; in the library these
 * values shape how the axis is rendered.
 */
public abstract class CartesianAxis {

    private RadCartesianChartView mChart;
    private int mTickColor;
    private int mLineColor;
    private int mLabelTextColor;
    private boolean mCanApplyPalette = true;
    private boolean mShowLabels = true;
    private float mTickThickness;
    private float mLabelMargin;
    private float mLabelSize;
    private AxisLabelFitMode mLabelFitMode = AxisLabelFitMode.NONE;
    private AxisVerticalLocation mVerticalLocation;
    private CartesianAxisLabelRenderer mLabelRenderer;
    private int mLabelInterval = 1;
    private String mLabelFormat;
    private Function<Object, String> mLabelValueToStringConverter;

    /**
     * Called by the chart the axis is set on.
     */
    public void setChart(RadCartesianChartView chart) {
        mChart = chart;
    }

    public RadCartesianChartView getChart() {
        return mChart;
    }

    public void setTickColor(int color) {
        mTickColor = color;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLabelTextColor(int color) {
        mLabelTextColor = color;
    }

    public void setCanApplyPalette(boolean canApplyPalette) {
        mCanApplyPalette = canApplyPalette;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    public void setTickThickness(float thickness) {
        mTickThickness = thickness;
    }

    public void setLabelMargin(float margin) {
        mLabelMargin = margin;
    }

    public float getLabelMargin() {
        return mLabelMargin;
    }

    public void setLabelSize(float size) {
        mLabelSize = size;
    }

    public void setLabelFitMode(AxisLabelFitMode fitMode) {
        mLabelFitMode = fitMode;
    }

    public void setVerticalLocation(AxisVerticalLocation location) {
        mVerticalLocation = location;
    }

    public void setLabelRenderer(CartesianAxisLabelRenderer renderer) {
        mLabelRenderer = renderer;
    }

    public void setLabelInterval(int interval) {
        mLabelInterval = interval;
    }

    public void setLabelFormat(String format) {
        mLabelFormat = format;
    }

    /**
     * The converter is only stored; the library uses it to turn each label value into its text.
     */
    public void setLabelValueToStringConverter(Function<Object, String> converter) {
        mLabelValueToStringConverter = converter;
    }
}
