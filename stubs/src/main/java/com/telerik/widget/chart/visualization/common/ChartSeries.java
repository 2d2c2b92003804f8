// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): base of the series of a chart; keeps the data and makes one data point per data item.
package com.telerik.widget.chart.visualization.common;

import com.telerik.widget.chart.engine.dataPoints.DataPoint;
import com.telerik.widget.chart.engine.dataPoints.DataPointCollection;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartSeries {

    private final SeriesModel mModel = new SeriesModel();
    private Iterable<?> mData;
    private boolean mCanApplyPalette = true;
    private int mZIndex;

    public void setData(Iterable<?> data) {
        mData = data;
        mModel.mDataPoints = null;
    }

    /**
     * The data exactly as set, so callers may cast it back to the list they gave.
     */
    public Iterable<?> getData() {
        return mData;
    }

    public void setCanApplyPalette(boolean canApplyPalette) {
        mCanApplyPalette = canApplyPalette;
    }

    public void setZIndex(int zIndex) {
        mZIndex = zIndex;
    }

    public SeriesModel model() {
        return mModel;
    }

    /**
     * Makes the data point for one data item; series with bindings read them here.
     */
    protected DataPoint createDataPoint(Object dataItem, int index) {
        return new DataPoint(dataItem, index);
    }

    /**
     * The data points of the series, made from the current data when first asked for.
     */
    public class SeriesModel {

        private DataPointCollection<DataPoint> mDataPoints;

        public DataPointCollection<DataPoint> dataPoints() {
            if (mDataPoints == null) {
                List<DataPoint> points = new ArrayList<>();
                if (mData != null) {
                    for (Object dataItem : mData) {
                        points.add(createDataPoint(dataItem, points.size()));
                    }
                }
                mDataPoints = new DataPointCollection<>(points);
            }
            return mDataPoints;
        }
    }
}
