// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): how series of the same kind share a category (only the value the app uses).
package com.telerik.widget.chart.engine.series.combination;

public enum ChartSeriesCombineMode {
    STACK_100
}
