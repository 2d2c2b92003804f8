/*
 * History list entry for a day's trips in collapsed form; the collapsed layout's resource id
 * serves as its view type.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import com.lorvirio.alarmmobile.android.feature.cars.businessobject.CarDayTrips;
import com.lorvirio.alarmmobile.android.net.R;

public class CarCollapsedDayElement extends CarHistoryElement
{
    public CarCollapsedDayElement(CarDayTrips dayTrips)
    {
        super(dayTrips);
    }

    @Override
    public int getViewType()
    {
        return R.layout.car_history_collapsed;
    }
}
