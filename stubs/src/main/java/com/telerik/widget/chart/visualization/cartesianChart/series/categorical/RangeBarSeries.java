// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a series of bars that each span from a low to a high value of a category.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.visualization.common.ChartSeries;

public class RangeBarSeries extends ChartSeries {

    private DataPointBinding mCategoryBinding;
    private DataPointBinding mHighBinding;
    private DataPointBinding mLowBinding;
    private int mFillColor;
    private int mStrokeColor;

    public void setCategoryBinding(DataPointBinding binding) {
        mCategoryBinding = binding;
    }

    public void setHighBinding(DataPointBinding binding) {
        mHighBinding = binding;
    }

    public void setLowBinding(DataPointBinding binding) {
        mLowBinding = binding;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }
}
