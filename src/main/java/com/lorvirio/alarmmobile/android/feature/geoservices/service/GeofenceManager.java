package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Singleton class that manages state for geofencing services. This class handles adding and removing
 * the actual geofences that are sent to the api.
 */
public class GeofenceManager
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<Status> {

    /**
     * Double-checked singleton; volatile makes a fully constructed instance visible to threads
     * that skip the lock.
     */
    private static volatile GeofenceManager sGeofenceManager = null;
    private AlarmApplication mAlarmApplication;
    protected FirebaseJobDispatcher mDispatcher; // Used to handle sync job
    private GoogleApiClient mGoogleApiClient; // Used to interact with location/activity apis
    /**
     * Flipped only in onResult after a successful add or remove, so it tracks what Play services
     * last confirmed rather than what was requested.
     */
    private boolean mGeofencesAdded; // A value indicating if phone is registered with geofences
    private boolean mIsDetectingActivity; // A value tracking if we are detecting activity
    private LocationPreferencesAdapter mLocationPreferencesAdapter; // Shared Prefs for location
    private List<GeoFenceItem> mLatestGeofenceItems; // List of currently registered geofences
    private PendingIntent mGeofencePendingIntent; // Pending intent for geofencing
    private PendingIntent mActivityRecognitionPendingIntent; // Pending intent for activity recognition
    /**
     * Events held back while the user was last seen as still; drained and rebuilt by
     * updateLatestActivity.
     */
    private ArrayList<GeofencingEvent> mPendingTriggeredGeofences; // List of triggered events due to no activity
    private ActivityRecognitionResult mLatestActivity; // Last detected activity

    /**
     * Private constructor.
     */
    private GeofenceManager() {
    }

    /**
     * Gets the singleton instance of this class.
     *
     * @return Singleton instance of GeofenceManager
     */
    public static GeofenceManager getInstance() {
        if (sGeofenceManager == null) {
            synchronized (GeofenceManager.class) {
                // Second check inside the lock stops two threads that both saw null from creating
                // two instances.
                if (sGeofenceManager == null) {
                    sGeofenceManager = new GeofenceManager();
                }
            }
        }
        return sGeofenceManager;
    }

    /**
     * Initializes geofence manager. This includes creating dispatcher/api client instances and
     * restoring geofence state and the stored geofences.
     *
     * @param application reference to {@link AlarmApplication}
     */
    public void init(AlarmApplication application) {
        mAlarmApplication = application;

        // Set up the dispatcher for GeofenceSyncService.
        mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(mAlarmApplication.getContext()));

        // Set up the api client. Currently we only use location and activity recognition.
        mGoogleApiClient = new GoogleApiClient.Builder(mAlarmApplication.getContext())
                .addApi(LocationServices.API)
                .addApi(ActivityRecognition.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // Created before connect() so onConnected and the transition service never see a null
        // list.
        mPendingTriggeredGeofences = new ArrayList<GeofencingEvent>();

        // Get the preferences to see if we previously added geofences and restore the current geofences.
        mLocationPreferencesAdapter = new LocationPreferencesAdapter(mAlarmApplication.getContext());
        mGeofencesAdded = mLocationPreferencesAdapter.getGeoFencesAdded();
        // Restored list drives the comparison in update(), so a restart with unchanged server data
        // does not re-register fences.
        mLatestGeofenceItems = mLocationPreferencesAdapter.getGeoFences();

        AlarmLogger.d("init: restored geofences size = " + mLatestGeofenceItems.size());

        // Connect the api client.
        mGoogleApiClient.connect();
    }

    /**
     * Checks to see what geofences have been added or removed before updating or adding geofences.
     * Should be used when data is returned by the api.
     *
     * @param newGeofences List of new/updated geofences
     */
    public void update(List<GeoFenceItem> newGeofences) {
        // The comparison ignores order; equal size plus containsAll counts a reordered list as
        // unchanged, relying on GeoFenceItem equality.
        AlarmLogger.d("update: geofences size = " + newGeofences.size());

        // If we have a different number of geofences or if our stored geofences do not contain all the
        // new geofences, just update the locally saved geofences and call updateGeofences.
        if (mLatestGeofenceItems.size() != newGeofences.size() ||
                !mLatestGeofenceItems.containsAll(newGeofences)) {
            // The reference is stored, not a copy, so later changes to the caller's list show up
            // here.
            mLatestGeofenceItems = newGeofences;

            // Save the geofences in shared prefs so we can restore them if the device restarts.
            mLocationPreferencesAdapter.saveGeoFences(mLatestGeofenceItems);

            // When fences are already registered this only removes them; onResult then sees
            // mGeofencesAdded false and re-adds the new list.
            updateGeofences();
        } else if (!mGeofencesAdded) {
            // Same geofences but not registered, for example after GEOFENCE_NOT_AVAILABLE cleared
            // the flag, so register them again.
            updateGeofences();
        }
        // Otherwise don't do anything if we have the same geofences and we are added.
    }

    /**
     * Disables the geofence manager and removes any saved geofences or state. This will also
     * unregister any receivers and intents of this object. This should be used when the phone is
     * no longer considered a 'geofence' phone.
     */
    public void disable() {
        AlarmLogger.d("disable");

        // Disable geofencing related stuff to make sure the user isn't sent requests.
        disableGeofencing();

        // Stop any activity detection.
        enableActivityDetection(false);

        // Remove and clear all geofences.
        if (mGeofencesAdded) {
            // Removal completes in onResult; since geofencing was just disabled there, onResult
            // calls destroy() rather than re-adding.
            removeGeofences();
        }
    }

    /**
     * Called to clean up/tear down the fields of this object. This will cause activity detection
     * and syncing to stop.
     */
    public void destroy() {
        AlarmLogger.d("destroy");

        // Stop any activity detection
        enableActivityDetection(false);

        // Cancel all syncing
        if (mDispatcher != null) {
            mDispatcher.cancelAll();
        }

        // Disconnect the api client.
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        AlarmLogger.d("onConnected");
        // Activity detection starts on every connect, even with no fences; addGeofences stops it
        // again when the list is empty.
        enableActivityDetection(true);

        // Schedule the recurring geofence sync, once an hour on any network.
        Job syncGeoFencesJob = mDispatcher.newJobBuilder()
                .setService(GeofenceSyncService.class)
                .setTag(GeofenceSyncService.class.getCanonicalName())
                .setRecurring(true)
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(3600, 3600))
                .setReplaceCurrent(true)
                .setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL)
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .build();
        //noinspection ResourceType
        mDispatcher.mustSchedule(syncGeoFencesJob);
    }

    /**
     * Nothing is done here; the client is expected to reconnect by itself after a suspension.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        AlarmLogger.i("Connection to GoogleApiClient suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        AlarmLogger.i("Connection to GoogleApiClient failed: errorCode: " + result.getErrorCode() + ", resolution: " + result.getResolution());
        // Delay for 10 minutes then try to connect again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoogleApiClient.connect();
            }
        }, 10 * 60 * 1000);
    }

    @Override
    public void onResult(Status status) {
        if (status.isSuccess()) {
            AlarmLogger.d("onResult: Successfully " + (mGeofencesAdded ? "removed" : "added") + " geofences.");
            // The operation that succeeded is inferred by toggling, so a success result must
            // follow exactly one add or remove call.
            mGeofencesAdded = !mGeofencesAdded;
            mLocationPreferencesAdapter.saveGeoFencesAdded(mGeofencesAdded);

            // Call destroy(), if geofencing is no longer enabled, to clean up
            if (!GeoUtils.isGeofencingEnabled(mAlarmApplication)) {
                destroy();
            } else if (!mGeofencesAdded) {
                // A successful removal that leaves geofencing enabled is the first half of a
                // replace; adding now registers the current list.
                addGeofences();
            }
        } else {
            AlarmLogger.i("Failed adding or removing geofences. errorMessage = " + status.getStatusCode() +
                    ", " + status.getStatusMessage());
        }
    }

    /**
     * Called from {@link GeofenceTransitionsIntentService}. If the user was last detected as still
     * before the fence was triggered, the event is queued in a pending list to be sent when activity
     * is detected; otherwise the fence crossed requests are sent right away.
     *
     * @param geofencingEvent {@link GeofencingEvent}
     */
    public void updateTriggeredGeofences(GeofencingEvent geofencingEvent) {
        // Queue only when the last activity was fully confident STILL and older than the trigger
        // location fix.
        if (isStillActivity(mLatestActivity) &&
                AlarmDateUtils.isTimeABeforeTimeB(mLatestActivity.getTime(),
                        geofencingEvent.getTriggeringLocation().getTime())) {
            // Pending events keep the whole GeofencingEvent, so every triggering fence in it is
            // sent or dropped together.
            mPendingTriggeredGeofences.add(geofencingEvent);
            AlarmLogger.d("Geofence triggered but no activity has been detected since " + new Date(mLatestActivity.getTime()) +
                    ". Adding to pending geofences list.  Geofence info: " + geofencingEvent);
        } else {
            // The user is not known to be still, so send the request.
            for (Geofence geofence : geofencingEvent.getTriggeringGeofences()) {
                // Request IDs are created by Long.toString of the fence ID in buildGeofenceList,
                // so parseLong reverses that.
                doFenceCrossedRequest(Long.parseLong(geofence.getRequestId()),
                        geofencingEvent.getGeofenceTransition(), geofencingEvent.getTriggeringLocation());
            }
        }
    }

    /**
     * Called from {@link ActivityRecognitionIntentService} when a new activity is detected. This will
     * process any pending geofence triggers once activity is detected properly.
     *
     * @param recognitionResult The latest detected activity
     */
    public void updateLatestActivity(ActivityRecognitionResult recognitionResult) {
        AlarmLogger.d("Detected activity: " + recognitionResult);

        // If we have any pending geofence triggers
        if (!mPendingTriggeredGeofences.isEmpty()) {
            // Determine if the activity that is detected is a "stationary" activity or not.
            boolean isStationary = isStillActivity(recognitionResult);
            ArrayList<GeofencingEvent> remainingTriggeredGeofences = new ArrayList<GeofencingEvent>();
            // Loop through each pending geofence event and check activity against timestamp of geofence.
            for (GeofencingEvent event : mPendingTriggeredGeofences) {
                // An activity older than the trigger says nothing new; the event stays only if
                // that activity was still.
                if (AlarmDateUtils.isTimeABeforeTimeB(recognitionResult.getTime(),
                        event.getTriggeringLocation().getTime())) {
                    // The activity was detected before the fence was triggered; keep the event pending
                    // only if the user was still.
                    if (isStationary) {
                        remainingTriggeredGeofences.add(event);
                    }
                    // Else if we have an activity, closest in timestamp to the triggered geofence, determine if the
                    // gap is at most four minutes. If it is, then send the requests.
                } else if (!isStationary && AlarmDateUtils.getRoundedMinutesBetween(recognitionResult.getTime() -
                        event.getTriggeringLocation().getTime()) <= 4) {
                    AlarmLogger.d("Activity detected, sending the pending intents.");
                    for (Geofence geofence : event.getTriggeringGeofences()) {
                        doFenceCrossedRequest(Long.parseLong(geofence.getRequestId()),
                                event.getGeofenceTransition(), event.getTriggeringLocation());
                    }
                } else {
                    // Any other case drops the event: a still activity after the trigger, or
                    // movement more than four minutes later.
                    AlarmLogger.d("Removing geofence from pending list due to inactivity or timeout. Geofence info: " +
                            event);
                }
            }
            // Keep the pending geofence triggers for processing later.
            mPendingTriggeredGeofences = remainingTriggeredGeofences;
        }
        // Save the most recent activity.
        mLatestActivity = recognitionResult;
    }

    /**
     * Update the geofences and either add or remove them depending on if they're up to date.
     * Checks to see what geofences have been added or removed before updating or adding geofences.
     */
    private void updateGeofences() {
        AlarmLogger.d("updateGeofences");

        // Registered fences are always removed first; adding happens in onResult after the removal
        // succeeds.
        if (mGeofencesAdded) {
            removeGeofences();
        } else {
            addGeofences();
        }
    }

    /**
     * Adds geofences, which sets alerts
     * to be notified when the device enters or exits one of the specified geofences. Handles the
     * success or failure results returned by addGeofences().
     */
    private void addGeofences() {
        AlarmLogger.d("addGeofences");

        // If not connected the call is skipped with no retry here; the hourly sync or a later
        // update triggers another attempt.
        if (!mGoogleApiClient.isConnected()) {
            AlarmLogger.d("GoogleApiClient not connected");
        } else if (mLatestGeofenceItems.isEmpty()) {
            AlarmLogger.d("No geofences, stop activity recognition");
            enableActivityDetection(false);
        } else if (hasLocationPermissions()) {
            AlarmLogger.d(mLatestGeofenceItems.size() + " geofences, adding geofences and start detecting activity");
            LocationServices.GeofencingApi.addGeofences(
                    mGoogleApiClient,
                    // The GeofenceRequest object.
                    getGeofencingRequest(),
                    // A pending intent that that is reused when calling removeGeofences(). This
                    // pending intent is used to generate an intent when a matched geofence
                    // transition is observed.
                    getGeofencePendingIntent()
            ).setResultCallback(this); // Result processed in onResult().
            // Activity detection runs only while fences exist, since it exists to screen their
            // triggers.
            enableActivityDetection(true);
        }
    }

    /**
     * Removes geofences, which stops notifications when the
     * device enters or exits the geofences and clears the stored geofence state. Handles the
     * success or failure results returned by removeGeofences().
     */
    private void removeGeofences() {
        AlarmLogger.d("removeGeofences");

        // When disconnected the removal is skipped, so mGeofencesAdded stays true.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.GeofencingApi.removeGeofences(
                    mGoogleApiClient,
                    // This is the same pending intent that was used in addGeofences().
                    getGeofencePendingIntent()
            ).setResultCallback(this); // Result processed in onResult().
        }
    }

    /**
     * Start or stop activity detection.
     *
     * @param start A value the indicates whether to enable the activity detector.
     */
    private void enableActivityDetection(boolean start) {
        // The flag stops duplicate request or remove calls when the state is unchanged.
        if (mIsDetectingActivity != start) {
            // Begin polling for activity recognition updates every 4 minutes (240000 ms).
            if (start) {
                // 240000 ms is the four-minute interval, matching the four-minute window used for
                // pending triggers.
                ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(
                        mGoogleApiClient,
                        240000L,
                        getActivityRecognitionPendingIntent());
            }
            // Else stop polling for activity changes.
            else {
                // Ignores status, simply remove requests.
                ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(
                        mGoogleApiClient,
                        getActivityRecognitionPendingIntent());
            }

            mIsDetectingActivity = start;
        }
    }

    /**
     * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
     * Also specifies how the geofence notifications are initially triggered.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // No transition is triggered initially when the geofences are added.
        builder.setInitialTrigger(0);

        // Adds geofences to the request
        builder.addGeofences(buildGeofenceList());

        // Return a GeofencingRequest.
        return builder.build();
    }

    /**
     * Gets the {@link PendingIntent} used for handling geofence transitions. This
     * intent starts the service {@link GeofenceTransitionsIntentService}.
     * Also creates the PendingIntent if necessary.
     */
    protected PendingIntent getGeofencePendingIntent() {
        // Cached so add and remove use the same PendingIntent; removal matches fences by this
        // intent.
        if (mGeofencePendingIntent == null) {
            Intent intent = new Intent(mAlarmApplication.getContext(), GeofenceTransitionsIntentService.class);

            // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when adding
            // and removing geofences.
            mGeofencePendingIntent = PendingIntent.getService(mAlarmApplication.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mGeofencePendingIntent;
    }

    /**
     * Gets the {@link PendingIntent} used for handling activity recognition updates. This
     * intent starts the service {@link ActivityRecognitionIntentService}.
     * Also creates the PendingIntent if necessary.
     */
    protected PendingIntent getActivityRecognitionPendingIntent() {
        if (mActivityRecognitionPendingIntent == null) {
            Intent intent = new Intent(mAlarmApplication.getContext(), ActivityRecognitionIntentService.class);
            // Request code 0 here is also used for the geofence intent, but different target
            // service classes keep the two PendingIntents distinct.
            mActivityRecognitionPendingIntent = PendingIntent.getService(mAlarmApplication.getContext(), 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mActivityRecognitionPendingIntent;
    }

    /**
     * Builds and returns a list of Geofence objects to be registered with the Location Services.
     */
    private List<Geofence> buildGeofenceList() {
        List<Geofence> geofenceList = new ArrayList<Geofence>();

        for (GeoFenceItem geoFenceItem : mLatestGeofenceItems) {
            // Only the inside radius is registered; each fence fires on both enter and exit and
            // never expires.
            geofenceList.add(new Geofence.Builder().
                    // Set the request ID of the geofence. This is a string to identify this
                    // geofence. These geofences never expire.
                            setRequestId(Long.toString(geoFenceItem.getFenceId()))
                            .setCircularRegion(
                                    geoFenceItem.getCenterLatitude(),
                                    geoFenceItem.getCenterLongitude(),
                                    geoFenceItem.getInsideRadiusMeters()
                            ).setExpirationDuration(Geofence.NEVER_EXPIRE)
                            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                            .build()
            );

            AlarmLogger.d("Building geofence, id: " + Long.toString(geoFenceItem.getFenceId()) +
                    ", lat: " + Double.toString(geoFenceItem.getCenterLatitude()) +
                    ", long: " + Double.toString(geoFenceItem.getCenterLongitude()));
        }
        return geofenceList;
    }

    /**
     * Disables geo fencing services within the app. This is a hard disable and will destroy any
     * data related to geo fencing.
     */
    private void disableGeofencing() {
        // Clears the enabled flag first so the onResult that follows the removal sees geofencing
        // off and calls destroy().
        mAlarmApplication.getSessionInfoAdapter().setGeoFenceIsEnabled(false);
        mAlarmApplication.getSessionInfoAdapter().clearGeoFencePassword();
        mLocationPreferencesAdapter.clearGeoFences();
        mLocationPreferencesAdapter.clearGeoFencesAdded();
    }

    /**
     * Checks if the device location services permissions have been granted.
     *
     * @return boolean indicating if permission is granted.
     */
    private boolean hasLocationPermissions() {
        // Before Android M permissions are granted at install, so no runtime check is needed;
        // either fine or coarse is enough.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ActivityCompat.checkSelfPermission(
                mAlarmApplication.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(
                mAlarmApplication.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if the activity detected is of type still and has 100% confidence.
     *
     * @return boolean indicating if activity is still
     */
    private static boolean isStillActivity(ActivityRecognitionResult activity) {
        // Only 100 percent confidence counts as still, so uncertain readings never hold back a
        // trigger.
        return activity != null && activity.getMostProbableActivity().getType() ==
                DetectedActivity.STILL && activity.getMostProbableActivity().getConfidence() == 100;
    }

    /**
     * Does the actual request for reporting the geofence crossing.
     *
     * @param fenceId        ID of the triggered geofence
     * @param transitionType Transition type triggered by geofence
     * @param location       Location where the geofence was triggered
     */
    private void doFenceCrossedRequest(long fenceId, int transitionType, Location location) {
        AlarmLogger.d("Geofence triggered, fenceId = " + Long.toString(fenceId) +
                ", transitionType = " + (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ? "enter" : "exit") +
                ", location = " + location.toString());

        // Any transition other than ENTER is sent as exit (0).
        boolean enter = transitionType == Geofence.GEOFENCE_TRANSITION_ENTER;
        FenceCrossedRequest request = new FenceCrossedRequest(
                VersionUtils.getDeviceUid(mAlarmApplication),
                VersionUtils.getHaiku(), AlarmMobile.getApplicationInstance()
                .getSessionInfoAdapter().getGeoFencePassword(), fenceId,
                (enter ? 1 : 0),
                location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), new Date(location.getTime()));
        request.setListener(new FenceCrossedRequestListener());

        // Send the request
        RequestProcessor requestProcessor =
                new RequestProcessor(AlarmMobileSettings.getServerUrl(),
                        mAlarmApplication.getContext());
        requestProcessor.queueRequest(request);
    }

    /**
     * Listener for fence crossed responses; only logs failures.
     */
    private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse> {

        /**
         * Success needs no action because the crossing has already been reported.
         */
        @Override
        protected void notifySuccess(FenceCrossedResponse response) {
        }

        @Override
        protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            AlarmLogger.w("FenceCrossed authentication failed");
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            AlarmLogger.i("FenceCrossed request failed");
        }
    }
}
