// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): reads one value (category, value, high, low) out of a data item.
package com.telerik.widget.chart.engine.databinding;

public abstract class DataPointBinding {

    public abstract Object getValue(Object instance);
}
