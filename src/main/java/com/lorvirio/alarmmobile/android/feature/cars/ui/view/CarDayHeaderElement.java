/*
 * History list entry that opens a day's trips; it keeps the day's CarDayTrips and reports the
 * header layout id as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.net.R;

public class CarDayHeaderElement extends CarHistoryElement
{
    public CarDayHeaderElement(CarDayTrips dayTrips)
    {
        super(dayTrips);
    }

    @Override
    public int getViewType()
    {
        return R.layout.car_history_header;
    }
}
