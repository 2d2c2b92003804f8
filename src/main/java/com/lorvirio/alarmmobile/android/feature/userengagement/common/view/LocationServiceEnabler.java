/*
 * Declares the two calls needed to store a geofence password and start the location service.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.common.view;

public interface LocationServiceEnabler
{
	void saveGeoFencePassword(final String password);

	void startLocationService();
}
