/*
 * Tracks the device location and keeps each server-supplied geofence classified as in or out
 * relative to the last accepted fix, reporting each crossing to the server. onCreate restores both
 * lists and the last location from storage, prefers the network provider over GPS, queues a fetch
 * of all fences and registers for updates. Fetched lists are merged on the main-thread handler,
 * and the next fetch is scheduled an hour after each success or HTTP failure. GeoLocationListener
 * filters fixes by velocity and accuracy, moves fences between the lists and switches provider on
 * outages, with mLastLocationLock guarding the location and lists.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.feature.geoservices.database.LocationPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.BaseGeoFenceRequestListener;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.FenceCrossedRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetAllFencesRequest;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.FenceCrossedResponse;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetAllFencesResponse;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Works only as a started service: onBind returns null, so no client can bind to it, and
 * onStartCommand just returns the superclass result.
 */
public class LocationService extends Service
{

    /**
     * Guards mLastLocation and both in-memory fence lists, which are read and changed by the
     * location listener, the fence list merge and rearmLocationUpdates.
     */
    private final Object mLastLocationLock = new Object();

    private RequestProcessor mRequestProcessor;

    /**
     * Fences whose area did not contain the last accepted location; a fence moves to
     * mInMemoryFencesIn when a fix falls inside it, and that move is reported as entering.
     */
    private List<GeoFenceItem> mInMemoryFencesOut;

    /**
     * Fences containing the last accepted location; both lists are restored from storage in
     * onCreate and saved after every change, so the classification survives a restart of the
     * service.
     */
    private List<GeoFenceItem> mInMemoryFencesIn;

    /**
     * True until the first fix that passes the duplicate check; that fix skips the velocity and
     * accuracy filters, because the stored last location may be old or a placeholder.
     */
    private boolean mFirstGeofix = true;

    /**
     * Main-looper handler: fence list merges and the hourly fetches run on it, and onDestroy
     * removes all its pending callbacks.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private LocationPreferencesAdapter mLocationPreferencesAdapter;

    private GeoLocationListener mGeoLocationListener;

    private LocationManager mLocationManager;

    /**
     * Last accepted fix, replaced only under mLastLocationLock; it can be a placeholder with
     * default coordinates, or null when no provider was enabled in onCreate and storage held
     * nothing.
     */
    private Location mLastLocation;

    /**
     * Provider of the main update registration: network when enabled, else GPS, else null; the
     * listener's provider callbacks change it and rearmLocationUpdates reads it.
     */
    private String mLocationProvider = null;

    @Override
    public IBinder onBind(Intent intent)
    {
        AlarmLogger.d("onBind");
        return null;
    }

    /**
     * Before Android M, permissions are granted at install, so no runtime check is made; from M
     * on, either the fine or the coarse location permission is enough.
     */
    private boolean hasLocationPermission()
    {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
            || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        AlarmLogger.d("onCreate");

        // Fetch and crossing requests are queued here; onDestroy clears the queue.
        mRequestProcessor = new RequestProcessor(AlarmMobileSettings.getServerUrl(), this);

        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        mLocationPreferencesAdapter = new LocationPreferencesAdapter(this);

        mGeoLocationListener = new GeoLocationListener();

        //Restore lists of InGeofences & OutGeofences from storage
        mInMemoryFencesOut = mLocationPreferencesAdapter.getOutGeoFences();
        mInMemoryFencesIn = mLocationPreferencesAdapter.getInGeoFences();

        AlarmLogger.d("Restored OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
        AlarmLogger.d("Restored InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");

        // Without location permission nothing is fetched and no updates are registered, so the
        // service keeps only the restored lists.
        if (hasLocationPermission())
        {
            // Network is preferred over GPS; if neither is enabled, mLocationProvider stays null
            // and the else branch logs it.
            if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
            }
            else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                mLocationProvider = LocationManager.GPS_PROVIDER;
            }

            if (mLocationProvider != null)
            {
                AlarmLogger.d("mLocationProvider = " + mLocationProvider);
                if (hasLocationPermission())
                {
                    mLastLocation = mLocationManager.getLastKnownLocation(mLocationProvider);
                }
                if (mLastLocation == null)
                {   //Unable to get last location from provider; try from prefs
                    mLastLocation = mLocationPreferencesAdapter.getLastLocation();
                }
                if (mLastLocation == null)
                {   //Unable to get last location from provider or prefs; initialize a bogus one for use
                    mLastLocation = new Location(mLocationProvider);
                }
            }
            else
            {
                AlarmLogger.i("No location provider available.");
            }

            // A null location here means no provider was enabled, so storage is tried once more; a
            // location found through a provider, real or placeholder, is saved so it is there
            // after a restart.
            if (mLastLocation == null)
            {
                mLastLocation = mLocationPreferencesAdapter.getLastLocation();
            }
            else
            {
                mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
            }

            // The fetch is queued before updates are registered; if both restored lists are empty,
            // rearmLocationUpdates registers nothing, and updates start only when a fetched list
            // arrives and addFencesToListAndStorage rearms.
            makeGetAllFencesRequest(mLastLocation);
            rearmLocationUpdates();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        AlarmLogger.d("onDestroy");
        if (hasLocationPermission())
        {
            // Guarded like the registration, since location calls need the permission from M on.
            mLocationManager.removeUpdates(mGeoLocationListener);
        }

        // Pending requests and delayed fetch runnables are dropped, so neither a request nor a
        // scheduled fetch runs for a destroyed service.
        mRequestProcessor.clearQueue();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent marks a restart by the system after the process was killed.
        AlarmLogger.d("onStartCommand" + ((intent == null) ? " after service killed" : ""));
        return super.onStartCommand(intent, flags, startId);
    }

    private void makeGetAllFencesRequest(Location lastLocation)
    {
        // Credentials come from the device id and the session's stored geofence password; the
        // location is sent as given and may be null, and GetAllFencesRequestListener handles the
        // response.
        GetAllFencesRequest getAllFencesRequest = new GetAllFencesRequest(
                VersionUtils.getDeviceUid(getAlarmApplication()),
                VersionUtils.getHaiku(),
                getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword(),
                lastLocation);
        getAllFencesRequest.setListener(new GetAllFencesRequestListener());
        AlarmLogger.d("GetAllFencesRequest: " + getAllFencesRequest.toString());
        mRequestProcessor.queueRequest(getAllFencesRequest);
    }

    private void makeFenceCrossedRequest(long fenceId, int direction, Location lastLocation)
    {
        // The report carries the time of the fix, not the time of sending; Location.getTime is in
        // epoch milliseconds, which Date takes directly.
        Date date = new Date(lastLocation.getTime());

        FenceCrossedRequest fenceCrossedRequest = new FenceCrossedRequest(
                VersionUtils.getDeviceUid(getAlarmApplication()),
                VersionUtils.getHaiku(),
                getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword(),
                fenceId, direction,
                lastLocation.getLatitude(),
                lastLocation.getLongitude(),
                lastLocation.getAccuracy(),
                date);
        fenceCrossedRequest.setListener(new FenceCrossedRequestListener());
        AlarmLogger.d("FenceCrossedRequest: " + fenceCrossedRequest.toString());
        mRequestProcessor.queueRequest(fenceCrossedRequest);
    }

    /*
     * Create an updated in and out Fence list from a new list of Fences and
     * last know location. Take action of any newly crossed fences.
     */
    private void addFencesToListAndStorage(ArrayList<GeoFenceItem> geoFencesList)
    {
        AlarmLogger.d("GeoFencesList has " + geoFencesList.size() + " entries.");

        //Create a new InFences and OutFences list from last known location
        //Only copies new fences; deleted fences are not added
        ArrayList<GeoFenceItem> newInFencesList = new ArrayList<>();
        ArrayList<GeoFenceItem> newOutFencesList = new ArrayList<>();

        synchronized (mLastLocationLock)
        {
            // Example: a fence that now contains the location and was on the out list is reported
            // as entered; a fence in neither old list lands in the in or out list with no report,
            // since only a move from a previous list is reported.
            for (GeoFenceItem fence : geoFencesList)
            {
                if (fence.isInside(mLastLocation))
                {   //New fence contains last location -> add to newInFencesList
                    newInFencesList.add(fence);
                    // contains uses GeoFenceItem.equals, so matching a fetched fence against the
                    // previous lists depends on how that class defines equality.
                    if (mInMemoryFencesOut.contains(fence))
                    {   //Fence was on previous OutFencesList -> handle crossing event
                        onFenceCrossed(fence, true, mLastLocation);
                    }
                }
                else if (mInMemoryFencesIn.contains(fence))
                {   //Fence was on old InFencesList; check if last location is really outside too
                    // isOutside is a separate test from isInside, so a location can fail both; a
                    // fence that was in then stays in, while one that was not in goes to the out
                    // list.
                    if (fence.isOutside(mLastLocation))
                    {   //Last location is outside -> handle crossing event
                        onFenceCrossed(fence, false, mLastLocation);
                        newOutFencesList.add(fence);
                    }
                    else
                    {   //Last location is within delta of border -> state indeterminite -> keep in previous list
                        newInFencesList.add(fence);
                    }
                }
                else
                {   //Fence does not contain last location and was not on old InFencesList -> add to newOutFencesList
                    newOutFencesList.add(fence);
                }
            }

            // Save new 'In Fences' and 'Out Fences' lists to the corresponding private variables and to storage
            mInMemoryFencesIn.clear();
            mInMemoryFencesOut.clear();
            mInMemoryFencesIn.addAll(newInFencesList);
            mInMemoryFencesOut.addAll(newOutFencesList);
            mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
            mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);

            AlarmLogger.d("OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
            AlarmLogger.d("InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");
        }

        // Called outside the lock; a list that went from empty to non-empty starts updates here,
        // and an empty result stops them.
        rearmLocationUpdates();
    }

    /**
     * A true inToOut means the location entered the fence: it logs Entering and sends direction 1;
     * false logs Leaving and sends 0.
     */
    private void onFenceCrossed(GeoFenceItem fence, boolean inToOut, Location lastLocation)
    {
        String inOutStr = ((inToOut) ? "Entering" : "Leaving");
        AlarmLogger.d(inOutStr + " fence: " + fence.getFenceName());

        makeFenceCrossedRequest(fence.getFenceId(), (inToOut) ? 1 : 0, lastLocation);
    }

    private AlarmApplication getAlarmApplication()
    {
        // The cast works only while the application class is an AlarmApplication.
        return (AlarmApplication) getApplication();
    }

    /**
     * Re-registers the listener from scratch: it picks a provider if none is set (network, then
     * GPS), removes the old registrations and registers again only when at least one fence is
     * known, so with no fences no fixes arrive.
     */
    private void rearmLocationUpdates()
    {
        if (hasLocationPermission())
        {
            if (mLocationProvider == null)
            {
                // Removing here clears every registration, passive ones included, even when no
                // provider can then be chosen and nothing is re-registered.
                mLocationManager.removeUpdates(mGeoLocationListener);
                if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    mLocationProvider = LocationManager.NETWORK_PROVIDER;
                }
                else if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    mLocationProvider = LocationManager.GPS_PROVIDER;
                }
            }

            if (mLocationProvider != null)
            {
                int countIn, countOut;
                // The sizes are read under the lock because the lists are changed under it by the
                // listener and the merge.
                synchronized (mLastLocationLock)
                {
                    countIn = mInMemoryFencesIn.size();
                    countOut = mInMemoryFencesOut.size();
                }

                AlarmLogger.d("rearmLocationUpdates: mLocationProvider = " +
                        ((mLocationProvider == null) ? "null" : mLocationProvider) +
                        ", mInMemoryFencesIn: " + countIn +
                        ", mInMemoryFencesOut: " + countOut);

                // Removed first so that a registration for a provider used earlier does not stay
                // active after a switch.
                mLocationManager.removeUpdates(mGeoLocationListener);
                if ((countIn > 0) || (countOut > 0))
                {
                    // Example: with GPS the minimum interval is 2 * 60 * 1000 = 120000 ms, with
                    // network 60000 ms; in both cases updates also need 200 m of movement.
                    mLocationManager.requestLocationUpdates(
                            mLocationProvider,
                            (LocationManager.GPS_PROVIDER.equals(mLocationProvider) ? 2 * 60 * 1000 : 60 * 1000), // 2 min for GPS, else 1 min
                            200f, //200m displacement for update
                            mGeoLocationListener);


                    // The passive registration uses only a 20 m distance, so fixes that become
                    // available through other requests can arrive more often than the main
                    // provider's.
                    if (mLocationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
                    {
                        // If present, also register passive provider for
                        // updates when any location becomes available
                        mLocationManager.requestLocationUpdates(
                                LocationManager.PASSIVE_PROVIDER,
                                60 * 1000,
                                20f, //20m displacement for update
                                mGeoLocationListener);

                        AlarmLogger.d("Passive location provider available and engaged.");
                    }
                }
            }
            else
            {
                AlarmLogger.d("No location provider available.");
            }
        }
    }

    /**
     * The runnable passes mLastLocation as it is when it runs, not when it is scheduled; onDestroy
     * cancels any that are still pending.
     */
    private void requestGeoFenceList(long millisecondsDelay)
    {
        mHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                LocationService.this.makeGetAllFencesRequest(mLastLocation);
            }
        }, millisecondsDelay);
    }

    /**
     * Success merges the list and schedules the next fetch, authentication failure wipes the
     * password and stored lists and stops the service, and an HTTP failure schedules a retry.
     */
    private class GetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse>
    {
        @Override
        protected void notifySuccess(GetAllFencesResponse getAllFencesResponse)
        {
            AlarmLogger.d("GetAllFencesResponse: " + getAllFencesResponse.toString());
            AlarmLogger.d("LocationService received geofence list of " + getAllFencesResponse.getGeoFencesList().size() + " items");

            final ArrayList<GeoFenceItem> newFenceList = getAllFencesResponse.getGeoFencesList();
            // The merge is posted to the main-thread handler, as is the next fetch below, so each
            // completed fetch schedules exactly one more and the refresh repeats every hour.
            mHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    addFencesToListAndStorage(newFenceList);
                }
            });

            //Initiate periodic fence list refresh
            requestGeoFenceList(60 * 60 * 1000);//refresh each 1h
        }

        @Override
        protected void notifyAuthenticationFailure(GetAllFencesResponse getAllFencesResponse)
        {
            AlarmLogger.d("GetAllFencesResponse: " + getAllFencesResponse.toString());
            AlarmLogger.w("GetAllFences authentication failed. Clearing GeoFencePassword, stopping service.");
            // Only the stored lists are cleared here; the service then stops itself, and onDestroy
            // removes location updates and cancels pending work.
            getAlarmApplication().getSessionInfoAdapter().clearGeoFencePassword();
            mLocationPreferencesAdapter.clearInGeoFences();
            mLocationPreferencesAdapter.clearOutGeoFences();
            LocationService.this.stopSelf();
        }

        @Override
        public void notifyHttpRequestFailed()
        {
            super.notifyHttpRequestFailed();
            AlarmLogger.i("GetAllFences request failed");
            // Each failure schedules one retry an hour later, the same period as the refresh after
            // a success.
            requestGeoFenceList(60 * 60 * 1000); //retry in 1h
        }
    }

    /**
     * Each outcome of a crossing report is only logged; nothing is queued again, and the fence has
     * already moved between the lists.
     */
    private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse>
    {
        @Override
        protected void notifySuccess(FenceCrossedResponse fenceCrossedResponse)
        {
            AlarmLogger.d("FenceCrossedResponse: " + fenceCrossedResponse.toString());
        }

        @Override
        protected void notifyAuthenticationFailure(FenceCrossedResponse fenceCrossedResponse)
        {
            AlarmLogger.d("FenceCrossedResponse: " + fenceCrossedResponse.toString());
            AlarmLogger.w("FenceCrossed authentication failed");
        }

        @Override
        public void notifyHttpRequestFailed()
        {
            super.notifyHttpRequestFailed();
            AlarmLogger.i("FenceCrossed request failed");
        }
    }

    /**
     * One listener object receives fixes from the main and the passive registrations, so one
     * removeUpdates call removes both.
     */
    private class GeoLocationListener implements LocationListener
    {
        /**
         * Called when the location has changed.
         *
         * @param newLocation The new location that was received.
         */
        @Override
        public void onLocationChanged(Location newLocation)
        {
            synchronized (mLastLocationLock)
            {
                // A fix equal to the stored one in latitude, longitude and time is ignored before
                // mFirstGeofix is used up, so a repeated fix does not count as the first.
                if (newLocation.getLatitude() == mLastLocation.getLatitude() &&
                        newLocation.getLongitude() == mLastLocation.getLongitude() &&
                        newLocation.getTime() == mLastLocation.getTime())
                {   //Duplicate location fix -> ignore
                    AlarmLogger.d("onLocationChanged: duplicate geofix ignored.");
                    return;
                }

                AlarmLogger.d("onLocationChanged: " + newLocation.toString());

                if (mFirstGeofix)
                {
                    /*We accept the first geofix as is to avoid problems if there is a lastGoodLocation
                     * which is far off, as otherwise no gefix might ever be accepted.
                     */
                    mFirstGeofix = false;
                }
                else
                {
                    /*
                     * Check validity of new fix based on accuracy and velocity implied by difference
                     * between new last location and delta between new and old location.
                     * Fix might be declared invalid if accuracy is too bad and/or implied velocity is
                     * too high to be plausible (physically not possible or traveling at unusually high velocity)
                     */
                    float newAccuracy = newLocation.getAccuracy();
                    float oldAccuracy = mLastLocation.getAccuracy();
                    // Accuracy is a radius in metres, so a larger value means a worse fix.
                    float accuracyDelta = Math.abs(oldAccuracy - newAccuracy);
                    boolean accuracyDeltaWithinMax = false;
                    // Example: old accuracy 100 m and new 104 m from the same provider give a
                    // delta of 4, within 100 / 20 = 5, so the fix can pass; a new 106 m gives 6
                    // and fails.
                    if (newAccuracy > oldAccuracy &&
                            mLastLocation.getProvider().equals(newLocation.getProvider()) &&
                            (accuracyDelta <= oldAccuracy / 20f))
                    {
                        /* If we get a fix with lower accuracy from the same provider, we accept
                         * it when the drop is within 1/20th of the accuracy of the old fix.
                         * Accuracy delta is used to determine whether we drop the fix due to low accuracy
                         */
                        accuracyDeltaWithinMax = true;
                    }

                    long timeDelta = newLocation.getTime() - mLastLocation.getTime();
                    float[] distance = new float[1];
                    Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
                            newLocation.getLatitude(), newLocation.getLongitude(), distance);
                    // Velocity is in metres per second; example: 1200 m over 10000 ms gives 1200 /
                    // 10.0 = 120 m/s, above the 80 m/s limit, so the fix is dropped.
                    double velocity = distance[0] / (timeDelta / 1000.0);

                    final double velocityMax = 80.0;
                    if (velocity > velocityMax)
                    {
                        AlarmLogger.d("Location fix dropped (velocity). Accuracy = " + newLocation.getAccuracy() +
                                "m , Velocity = " + velocity + "m/s, TimeDelta = " + timeDelta + "ms");
                        return;
                    }

                    // A fix past the velocity check that is no less accurate than the old one is
                    // accepted; a worse one passes only after 5 * 60 * 1000 = 300000 ms or within
                    // the 1/20 tolerance.
                    if (newAccuracy > oldAccuracy)
                    {
                        final long timeMax = 5 * 60 * 1000;
                        if (timeDelta > timeMax)
                        {
                            AlarmLogger.d("Location fix accepted (time threshold). Accuracy = " + newLocation.getAccuracy() +
                                    "m , Velocity = " + velocity + "m/s, TimeDelta = " + timeDelta + "ms");
                        }
                        else if (!accuracyDeltaWithinMax)
                        {
                            AlarmLogger.d("Location fix dropped (accuracy). Accuracy = " + newLocation.getAccuracy() +
                                    "m , Velocity = " + velocity + "m/s, TimeDelta = " + timeDelta + "ms");
                            return;
                        }
                        else
                        {
                            AlarmLogger.d("Location fix accepted (within 20%). Accuracy = " + newLocation.getAccuracy() +
                                    "m , Velocity = " + velocity + "m/s, TimeDelta = " + timeDelta + "ms");
                        }
                    }
                    else
                    {
                        AlarmLogger.d("Location fix accepted (accuracy). Accuracy = " + newLocation.getAccuracy() +
                                "m , Velocity = " + velocity + "m/s, TimeDelta = " + timeDelta + "ms");
                    }
                }
            }

            // The lock is released between the filter and this update; moves are gathered in
            // separate lists, because removing from a list while iterating it would throw
            // ConcurrentModificationException.
            ArrayList<GeoFenceItem> movedFromInToOutList = new ArrayList<>();
            ArrayList<GeoFenceItem> movedFromOutToInList = new ArrayList<>();
            synchronized (mLastLocationLock)
            {
                mLastLocation = newLocation;
                mLocationPreferencesAdapter.saveLastLocation(mLastLocation);

                // Leaving is tested with isOutside, not with a failed isInside, the same test
                // addFencesToListAndStorage uses for fences that were in.
                for (GeoFenceItem geoFenceItem : mInMemoryFencesIn)
                {
                    if (geoFenceItem.isOutside(newLocation))
                    {
                        onFenceCrossed(geoFenceItem, false, newLocation);
                        movedFromInToOutList.add(geoFenceItem);
                    }
                }
                for (GeoFenceItem geoFenceItem : mInMemoryFencesOut)
                {
                    if (geoFenceItem.isInside(newLocation))
                    {   //User entered fence
                        onFenceCrossed(geoFenceItem, true, newLocation);
                        movedFromOutToInList.add(geoFenceItem);
                    }
                }
                // Moves are applied after both loops, so a fence that just left is not tested
                // again against the out list in the same call.
                mInMemoryFencesIn.removeAll(movedFromInToOutList);
                mInMemoryFencesIn.addAll(movedFromOutToInList);
                mInMemoryFencesOut.removeAll(movedFromOutToInList);
                mInMemoryFencesOut.addAll(movedFromInToOutList);
                mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
                mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
            }
        }

        /**
         * Called when the provider is disabled by the user.
         *
         * @param provider the name of the location provider associated with this
         *                 update.
         */
        @Override
        public void onProviderDisabled(String provider)
        {
            AlarmLogger.d("onProviderDisabled for " + provider);
            if (hasLocationPermission())
            {
                boolean switched = false;
                // All updates, including passive ones, are removed first. They are re-registered
                // afterwards for the provider in use, or for the fallback after a switch.
                mLocationManager.removeUpdates(GeoLocationListener.this);
                // Only the provider in use leads to a switch: GPS falls back to network and
                // network to GPS, or to null when the other is disabled too.
                if (LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider))
                {
                    switched = true;
                    if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    {
                        mLocationProvider = LocationManager.NETWORK_PROVIDER;
                    }
                    else
                    {
                        mLocationProvider = null;
                    }
                }
                else if (LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider))
                {
                    switched = true;
                    if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        mLocationProvider = LocationManager.GPS_PROVIDER;
                    }
                    else
                    {
                        mLocationProvider = null;
                    }
                }
                // With a provider still set, the removed updates come back, including the passive
                // one; after a switch to null, rearmLocationUpdates tries to select a provider
                // again; with no switch and no provider, everything stays removed.
                if (switched || mLocationProvider != null)
                {
                    rearmLocationUpdates();
                }
            }
        }

        /**
         * Called when the provider is enabled by the user.
         *
         * @param provider the name of the location provider associated with this
         *                 update.
         */
        @Override
        public void onProviderEnabled(String provider)
        {
            AlarmLogger.d("onProviderEnabled for " + provider);
            boolean switched = false;
            // Network takes over whenever it is enabled and not already in use, even from GPS,
            // while GPS is taken only when no provider is set; example: using GPS and network is
            // enabled, so updates move to network.
            if (LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider))
            {
                mLocationProvider = LocationManager.NETWORK_PROVIDER;
                switched = true;
            }
            else if (LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider == null)
            {
                mLocationProvider = LocationManager.GPS_PROVIDER;
                switched = true;
            }
            if (switched)
            {
                rearmLocationUpdates();
            }
        }

        /**
         * Called when the provider status changes.
         *
         * @param status   OUT_OF_SERVICE if the provider is out of
         *                 service, and this is not expected to change in the near future;
         *                 TEMPORARILY_UNAVAILABLE if the provider is temporarily
         *                 unavailable but is expected to be available shortly; and AVAILABLE if the
         *                 provider is currently available.
         */
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras)
        {
            boolean switched = false;
            String statusStr = "";
            // OUT_OF_SERVICE uses the same switch rules as onProviderDisabled and AVAILABLE those
            // of onProviderEnabled; TEMPORARILY_UNAVAILABLE is only logged and keeps the current
            // provider.
            switch (status)
            {
                case LocationProvider.OUT_OF_SERVICE:
                    statusStr = "out of service";

                    if (LocationManager.GPS_PROVIDER.equals(provider) && LocationManager.GPS_PROVIDER.equals(mLocationProvider))
                    {
                        switched = true;
                        if (mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                        {
                            mLocationProvider = LocationManager.NETWORK_PROVIDER;
                        }
                        else
                        {
                            mLocationProvider = null;
                        }
                    }
                    else if (LocationManager.NETWORK_PROVIDER.equals(provider) && LocationManager.NETWORK_PROVIDER.equals(mLocationProvider))
                    {
                        switched = true;
                        if (mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        {
                            mLocationProvider = LocationManager.GPS_PROVIDER;
                        }
                        else
                        {
                            mLocationProvider = null;
                        }
                    }
                    break;
                case LocationProvider.TEMPORARILY_UNAVAILABLE:
                    statusStr = "temporary unavailable";
                    break;
                case LocationProvider.AVAILABLE:
                    statusStr = "available";
                    if (LocationManager.NETWORK_PROVIDER.equals(provider) && !LocationManager.NETWORK_PROVIDER.equals(mLocationProvider))
                    {
                        mLocationProvider = LocationManager.NETWORK_PROVIDER;
                        switched = true;
                    }
                    else if (LocationManager.GPS_PROVIDER.equals(provider) && mLocationProvider == null)
                    {
                        mLocationProvider = LocationManager.GPS_PROVIDER;
                        switched = true;
                    }
                    break;
            }

            AlarmLogger.d("onStatusChanged for " + provider + ", status = " + statusStr);

            // Registrations are not removed first here; rearmLocationUpdates removes them itself,
            // and if the provider became null it removes them and tries to select a provider
            // again.
            if (switched)
            {
                rearmLocationUpdates();
            }
        }
    }
}
