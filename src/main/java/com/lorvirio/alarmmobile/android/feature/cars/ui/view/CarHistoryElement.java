/*
 * Base for history list entries: each one holds the CarDayTrips it belongs to and reports a layout
 * resource id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;

public abstract class CarHistoryElement
{
    private CarDayTrips mCarDayTrips;

    public CarHistoryElement(CarDayTrips carDayTrips)
    {
        mCarDayTrips = carDayTrips;
    }

    public CarDayTrips getCarDayTrips()
    {
        return mCarDayTrips;
    }

    abstract public int getViewType();
}
