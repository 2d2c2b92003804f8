// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): what a chart behavior found at the last touch or opening.
package com.telerik.widget.chart.visualization.behaviors;

public class ChartDataContext {

    private final DataPointInfo mClosestDataPoint;

    ChartDataContext(DataPointInfo closestDataPoint) {
        mClosestDataPoint = closestDataPoint;
    }

    public DataPointInfo getClosestDataPoint() {
        return mClosestDataPoint;
    }
}
