// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): a data point with a category and a value.
package com.telerik.widget.chart.engine.dataPoints;

public class CategoricalDataPoint extends DataPoint {

    private final Object mCategory;
    private final double mValue;

    public CategoricalDataPoint(Object dataItem, int index, Object category, double value) {
        super(dataItem, index);
        mCategory = category;
        mValue = value;
    }

    public Object getCategory() {
        return mCategory;
    }

    public double getValue() {
        return mValue;
    }
}
