/*
 * History list entry for one trip of a day; it holds the trip item, the day's trips and an index,
 * and reports the trip item layout id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.net.R;

public class CarTripElement extends CarHistoryElement
{
    private TripItem mTripItem;
    /**
     * Index supplied by the caller, stored and returned unchanged.
     */
    private int mIndex;

    public CarTripElement(TripItem tripItem, CarDayTrips dayTrips, int index)
    {
        super(dayTrips);
        mTripItem = tripItem;
        mIndex = index;
    }

    public TripItem getTripItem()
    {
        return mTripItem;
    }

    public int getIndex()
    {
        return mIndex;
    }

    @Override
    public int getViewType()
    {
        return R.layout.car_history_item;
    }
}
