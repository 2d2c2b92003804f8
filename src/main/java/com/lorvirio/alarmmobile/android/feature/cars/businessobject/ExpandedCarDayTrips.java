/*
 * Serializable wrapper that carries a list of day summaries as one object.
 */
package com.lorvirio.alarmmobile.android.feature.cars.businessobject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExpandedCarDayTrips implements Serializable {

    private List<CarDayTrips> mCarDayTripList = new ArrayList<CarDayTrips>();

    public ExpandedCarDayTrips(List<CarDayTrips> pCarDayTripsList) {
        // The field initializer's empty list is replaced by the given reference, which is stored
        // as is, so a null argument stays null.
        mCarDayTripList = pCarDayTripsList;
    }

    public List<CarDayTrips> getCarDayTripList() {
        return mCarDayTripList;
    }
}
