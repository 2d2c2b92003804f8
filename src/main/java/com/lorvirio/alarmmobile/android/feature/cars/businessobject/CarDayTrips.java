/*
 * Groups car trips into per-day summaries. The static daysWithTrips sorts trips newest-first and
 * starts a new CarDayTrips whenever the start day changes. Each trip goes through addTrip, which
 * adds to the running totals. Finally, each day's own list is re-sorted into natural order.
 */
package com.lorvirio.alarmmobile.android.feature.cars.businessobject;

import com.lorvirio.alarmmobile.android.feature.cars.util.CarUtils;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class CarDayTrips implements Serializable {

    private Date mDate;
    private List<TripItem> mTripList;
    private double mDistance;
    /**
     * This is the sum of the trimmed durations from CarUtils, not the raw trip durations.
     */
    private long mDuration;
    private int mDistanceUnit;
    private int mAlerts;
    private double mMaxSpeed;
    private double mFuelConsumed;
    /**
     * This is the distance counted toward efficiency, which getEfficiency divides by the fuel
     * consumed.
     */
    private double mEfficiencyDistance;

    private CarDayTrips(Date pDate) {
        mTripList = new ArrayList<TripItem>();
        mDate = pDate;
    }

    private void addTrip(TripItem pTrip) {
        mTripList.add(pTrip);
        mDistance += pTrip.getDistance();
        mDuration += CarUtils.getTrimmedDuration(pTrip.getDuration());
        // The unit is overwritten on each trip, so the last trip added decides it.
        mDistanceUnit = pTrip.getDistanceUnits();
        mAlerts += pTrip.getTripAlertsList() != null
                ? pTrip.getTripAlertsList().size()
                : 0;
        mMaxSpeed = Math.max(pTrip.getMaxSpeed(), mMaxSpeed);

        mFuelConsumed += pTrip.getFuelConsumed();
        // Fuel is tested after it is accumulated, so once any earlier trip that day used fuel,
        // every later trip's distance counts too. Trips added as 5 km with no fuel, then 20 km
        // with 2 fuel, then 10 km with no fuel give 30 km over 2, an efficiency of 15.
        if (mFuelConsumed > 0) {
            mEfficiencyDistance += pTrip.getDistance();
        }
    }

    /**
     * The caller's list is sorted in place. An empty list returns an empty result.
     */
    public static List<CarDayTrips> daysWithTrips(List<TripItem> pTripList) {
        List<CarDayTrips> dayTripsList = new ArrayList<CarDayTrips>();
        Date sameDate = null;
        CarDayTrips dayTrips = null;
        Collections.sort(pTripList, Collections.reverseOrder());
        for (TripItem trip : pTripList) {
            // On the first trip sameDate is null, which forces a new day, so dayTrips is never
            // null at addTrip. Grouping depends on the sort placing same-day trips next to each
            // other.
            if (sameDate == null || !AlarmDateUtils.sameDay(sameDate, trip.getStartTimeUTC())) {
                dayTrips = new CarDayTrips(trip.getStartTimeUTC());
                dayTripsList.add(dayTrips);
                sameDate = trip.getStartTimeUTC();
            }
            dayTrips.addTrip(trip);
        }

        // After this step the days stay newest-first, while the trips within each day follow
        // TripItem's natural order.
        orderTripsWithinDay(dayTripsList);
        return dayTripsList;
    }

    private static void orderTripsWithinDay(List<CarDayTrips> pDayTripList) {
        for (CarDayTrips day : pDayTripList) {
            Collections.sort(day.getTripList());
        }
    }

    public Date getDate() {
        return mDate;
    }

    public List<TripItem> getTripList() {
        return mTripList;
    }

    public double getDistance() {
        return mDistance;
    }

    public int getDistanceUnit() {
        return mDistanceUnit;
    }

    public int getAlerts() {
        return mAlerts;
    }

    public double getFuelConsumed() {
        return mFuelConsumed;
    }

    public double getEfficiency() {
        // When no fuel is recorded, this returns 0 instead of dividing by zero.
        return mFuelConsumed != 0 ? mEfficiencyDistance / mFuelConsumed : 0;
    }


    public long getDuration() {
        return mDuration;
    }

    @Override
    public boolean equals(Object object) {
        // Two summaries are equal when their dates fall on the same day, whatever trips they hold.
        return object instanceof CarDayTrips
                && AlarmDateUtils.sameDay(getDate(), ((CarDayTrips) object).getDate());
    }
}
