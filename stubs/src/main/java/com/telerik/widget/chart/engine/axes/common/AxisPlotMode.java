// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): an axis option (only the values the app uses).
package com.telerik.widget.chart.engine.axes.common;

public enum AxisPlotMode {
    BETWEEN_TICKS, ON_TICKS_PADDED
}
