/*
 * Host callbacks for a status screen: handle the location permission request and open a
 * full-screen map.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.fragment;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;

public interface CarStatusListenerInterface extends CarBaseListenerInterface {
    void requestLocationPermission();
    void showFullScreenMap(CarItem selectedCar);
}
