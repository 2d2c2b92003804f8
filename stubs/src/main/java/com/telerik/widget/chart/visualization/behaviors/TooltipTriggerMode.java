// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the gesture that opens a tooltip (only the value the app uses).
package com.telerik.widget.chart.visualization.behaviors;

public enum TooltipTriggerMode {
    TAP
}
