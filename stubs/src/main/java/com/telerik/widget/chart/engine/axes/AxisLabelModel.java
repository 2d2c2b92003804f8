// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the model of one axis label.
package com.telerik.widget.chart.engine.axes;

import android.text.StaticLayout;

public class AxisLabelModel {

    private final LabelSizeInfo mLabelSizeInfo = new LabelSizeInfo();

    public LabelSizeInfo getLabelSizeInfo() {
        return mLabelSizeInfo;
    }

    /**
     * The laid-out text of the label.
     */
    public static class LabelSizeInfo {
        public StaticLayout textLayout;
    }
}
