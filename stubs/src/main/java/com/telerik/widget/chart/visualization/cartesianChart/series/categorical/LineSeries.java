// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a line series; each data item gives a category and a value through the bindings.
package com.telerik.widget.chart.visualization.cartesianChart.series.categorical;

import com.telerik.widget.chart.engine.dataPoints.CategoricalDataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.databinding.DataPointBinding;
import com.telerik.widget.chart.visualization.common.ChartSeries;

public class LineSeries extends ChartSeries {

    private DataPointBinding mCategoryBinding;
    private DataPointBinding mValueBinding;
    private int mStrokeColor;
    private float mStrokeThickness;
    private DataPointIndicatorRenderer mDataPointIndicatorRenderer;

    public void setCategoryBinding(DataPointBinding binding) {
        mCategoryBinding = binding;
    }

    public void setValueBinding(DataPointBinding binding) {
        mValueBinding = binding;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void setStrokeThickness(float thickness) {
        mStrokeThickness = thickness;
    }

    public void setDataPointIndicatorRenderer(DataPointIndicatorRenderer renderer) {
        mDataPointIndicatorRenderer = renderer;
    }

    @Override
    protected DataPoint createDataPoint(Object dataItem, int index) {
        return new CategoricalDataPoint(dataItem, index, mCategoryBinding.getValue(dataItem),
                ((Number) mValueBinding.getValue(dataItem)).doubleValue());
    }
}
