/*
 * Receives geofence transition intents on a worker thread, turns each into a GeofencingEvent and
 * passes enter or exit transitions to the GeofenceManager singleton, which sends fence-crossed
 * requests or holds them until activity is detected. Error events are logged rather than
 * forwarded.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.app.IntentService;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Listener for Geofence transition changes or error codes. This service will receive
 * various events when entering or exiting geo fences.
 */
public class GeofenceTransitionsIntentService extends IntentService {

    /**
     * Simple constructor.
     */
    public GeofenceTransitionsIntentService() {
        super("GeofenceTransitionsIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlarmLogger.d("onHandleIntent");

        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // A null event means the intent carried no geofencing data, so it is ignored.
        if (geofencingEvent != null) {
            if (geofencingEvent.hasError()) {
                // Only this error clears the persisted added flag; GeofenceManager's in-memory
                // flag is untouched until init reloads it. Other errors are just logged.
                if (geofencingEvent.getErrorCode() == GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE) {
                    LocationPreferencesAdapter locationPreferencesAdapter = new LocationPreferencesAdapter(AlarmMobile.getApplicationInstance());
                    locationPreferencesAdapter.clearGeoFencesAdded();
                }

                AlarmLogger.w("Error in geofencing event. Error code = " + geofencingEvent.getErrorCode());
            } else {
                int geofenceTransition = geofencingEvent.getGeofenceTransition();
                // Test that the reported transition was of interest.
                if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER ||
                        geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    // Any other transition value, such as dwell, is dropped here.
                    GeofenceManager.getInstance().updateTriggeredGeofences(geofencingEvent);
                }
            }
        }
    }
}
