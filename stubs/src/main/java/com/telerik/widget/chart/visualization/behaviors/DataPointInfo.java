// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a data point found near a touch.
package com.telerik.widget.chart.visualization.behaviors;

import com.telerik.widget.chart.engine.dataPoints.DataPoint;

public class DataPointInfo {

    private final DataPoint mDataPoint;

    DataPointInfo(DataPoint dataPoint) {
        mDataPoint = dataPoint;
    }

    public DataPoint getDataPoint() {
        return mDataPoint;
    }
}
