// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the model of one major tick of an axis.
package com.telerik.widget.chart.engine.axes;

public class MajorTickModel {

    private final double mValue;

    public MajorTickModel(double value) {
        mValue = value;
    }

    public double value() {
        return mValue;
    }
}
