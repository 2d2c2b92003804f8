/*
 * Callback through which the trip history list reports a tapped trip, its 1-based position and the
 * day's trip count.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.adapter;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;

public interface CarHistoryAdapterInterface {

    void showTripDetails(TripItem tripItem, int tripIndex, int tripsNumber);
}
