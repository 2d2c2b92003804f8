/*
 * On a boot broadcast it clears the saved record of added geofences, then restarts the app's
 * location service, so that service starts with no geofences recorded as added.
 */
package com.lorvirio.alarmmobile.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;

public class BootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AlarmLogger.d("Boot received, restarting geofencing service");

        // The cast requires the application class to be AlarmMobile; any other class throws
        // ClassCastException here.
        AlarmMobile app = (AlarmMobile) context.getApplicationContext();

        LocationPreferencesAdapter locationPreferencesAdapter =
                new LocationPreferencesAdapter(context);
        locationPreferencesAdapter.clearGeoFencesAdded();

        app.startLocationService();
    }
}
