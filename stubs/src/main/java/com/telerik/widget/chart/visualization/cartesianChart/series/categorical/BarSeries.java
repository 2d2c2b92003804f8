// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a bar series; each data item gives a category and a value through the bindings.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import com.telerik.widget.chart.engine.dataPoints.CategoricalDataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.engine.series.combination.ChartSeriesCombineMode;
import com.telerik.widget.chart.visualization.common.ChartSeries;

public class BarSeries extends ChartSeries {

    private DataPointBinding mCategoryBinding;
    private DataPointBinding mValueBinding;
    private ChartSeriesCombineMode mCombineMode;
    private int mFillColor;
    private int mStrokeColor;
    private float mStrokeWidth;
    private boolean mShowLabels;

    public void setCategoryBinding(DataPointBinding binding) {
        mCategoryBinding = binding;
    }

    public void setValueBinding(DataPointBinding binding) {
        mValueBinding = binding;
    }

    /**
     * Stored only: with STACK_100 the library stacks the bars of a category to fill the full
     * range, but here no value changes.
     */
    public void setCombineMode(ChartSeriesCombineMode combineMode) {
        mCombineMode = combineMode;
    }

    public void setFillColor(int color) {
        mFillColor = color;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeWidth(float width) {
        mStrokeWidth = width;
    }

    public void setShowLabels(boolean showLabels) {
        mShowLabels = showLabels;
    }

    @Override
    protected DataPoint createDataPoint(Object dataItem, int index) {
        return new CategoricalDataPoint(dataItem, index, mCategoryBinding.getValue(dataItem),
                ((Number) mValueBinding.getValue(dataItem)).doubleValue());
    }
}
