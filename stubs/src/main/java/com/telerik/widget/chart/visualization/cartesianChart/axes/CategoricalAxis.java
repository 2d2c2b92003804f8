// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): an axis of categories.
package com.telerik.widget.chart.visualization.cartesianChart.axes;

import com.telerik.widget.chart.engine.axes.common.AxisPlotMode;
import com.telerik.widget.chart.engine.dataPoints.CategoricalDataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.visualization.common.CartesianAxis;
import com.telerik.widget.chart.visualization.common.ChartSeries;

import java.util.ArrayList;
import java.util.List;

public class CategoricalAxis extends CartesianAxis {

    private AxisPlotMode mPlotMode = AxisPlotMode.BETWEEN_TICKS;
    private int mMajorTickInterval = 1;

    public void setPlotMode(AxisPlotMode plotMode) {
        mPlotMode = plotMode;
    }

    public void setMajorTickInterval(int interval) {
        mMajorTickInterval = interval;
    }

    /**
     * The data points of every series of the chart whose category equals the given value.
     */
    public List<DataPoint> getDataPointsForValue(Object value) {
        List<DataPoint> result = new ArrayList<>();
        if (getChart() != null) {
            for (ChartSeries series : getChart().getSeries()) {
                for (DataPoint point : series.model().dataPoints()) {
                    if (point instanceof CategoricalDataPoint
                            && value.equals(((CategoricalDataPoint) point).getCategory())) {
                        result.add(point);
                    }
                }
            }
        }
        return result;
    }
}
