// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): one data item of a series as the chart holds it. This stand-in lays nothing out, so the
// layout slot stays empty.
package com.telerik.widget.chart.engine.dataPoints;

import com.telerik.android.common.math.RadRect;

public class DataPoint {

    private final Object mDataItem;
    private final int mIndex;
    private final RadRect mLayoutSlot = new RadRect(0, 0, 0, 0);

    public DataPoint(Object dataItem, int index) {
        mDataItem = dataItem;
        mIndex = index;
    }

    public Object getDataItem() {
        return mDataItem;
    }

    public int index() {
        return mIndex;
    }

    public RadRect getLayoutSlot() {
        return mLayoutSlot;
    }

    /**
     * Always 0 here; in the chart, it is the centre of the laid-out slot.
     */
    public double getCenterY() {
        return mLayoutSlot.getY() + mLayoutSlot.getHeight() / 2;
    }
}
