/*
 * Receives activity recognition results from Google Play services on IntentService's background
 * worker and hands any result in the intent to the shared GeofenceManager. Intents that carry no
 * result are ignored.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.app.IntentService;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.google.android.gms.location.ActivityRecognitionResult;

public class ActivityRecognitionIntentService extends IntentService {
    public ActivityRecognitionIntentService() {
        // Names the worker thread the IntentService creates.
        super("ActivityRecognitionIS");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AlarmLogger.d("onHandleIntent");
        if (ActivityRecognitionResult.hasResult(intent)) {
            ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);

            GeofenceManager.getInstance().updateLatestActivity(result);
        }
    }
}
