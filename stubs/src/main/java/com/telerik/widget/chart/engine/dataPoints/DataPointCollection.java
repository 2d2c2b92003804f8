// Stand-in for the Telerik UI for Android chart library (not served by any reachable registry): the data points of a series, in data order.
package com.telerik.widget.chart.engine.dataPoints;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataPointCollection<T extends DataPoint> implements Iterable<T> {

    private final List<T> mPoints;

    public DataPointCollection(List<T> points) {
        mPoints = new ArrayList<>(points);
    }

    public T get(int index) {
        return mPoints.get(index);
    }

    public int size() {
        return mPoints.size();
    }

    @Override
    public Iterator<T> iterator() {
        return mPoints.iterator();
    }
}
