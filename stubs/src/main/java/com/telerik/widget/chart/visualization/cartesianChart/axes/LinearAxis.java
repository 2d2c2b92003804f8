// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a numeric axis.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import com.telerik.widget.chart.visualization.common.CartesianAxis;

public class LinearAxis extends CartesianAxis {

    private int mDesiredTickCount;
    private double mMinimum = Double.NaN;
    private double mMaximum = Double.NaN;
    private double mMajorStep = Double.NaN;

    public void setDesiredTickCount(int count) {
        mDesiredTickCount = count;
    }

    public void setMinimum(double minimum) {
        mMinimum = minimum;
    }

    public void setMaximum(double maximum) {
        mMaximum = maximum;
    }

    public void setMajorStep(double step) {
        mMajorStep = step;
    }
}
