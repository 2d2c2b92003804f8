/*
 * Keeps the device's position sorted against a server-supplied list of geofences and reports each
 * fence entry or exit back to the server. onCreate restores the saved fence lists and last
 * location, and connects the Google Play services client only when a geofence password exists and
 * location permission is held. onConnected then requests the fence list and arms location updates.
 * Fence lists from the server are classified on the main-looper handler, and each location fix
 * that passes an accuracy and velocity filter is compared against both lists. Activity-recognition
 * results come back to this service as start intents and change the update interval. mLastLocation
 * and the two fence lists are shared between these paths under mLastLocationLock.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.service;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.ActivityRecognition;
import com.google.android.gms.location.ActivityRecognitionResult;
import com.google.android.gms.location.DetectedActivity;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Deprecated
public class FusedLocationService extends Service implements GoogleApiClient.ConnectionCallbacks,
	GoogleApiClient.OnConnectionFailedListener, LocationListener {

    
	/**
	 * Points back at this service, so activity-recognition results arrive through onStartCommand.
	 * Each onCreate rebuilds it with request code 0 and FLAG_UPDATE_CURRENT, so the same
	 * PendingIntent identity serves both requestActivityUpdates and removeActivityUpdates.
	 */
	private static PendingIntent sCallbackIntent;

	private LocationPreferencesAdapter mLocationPreferencesAdapter;

	private Location mLastLocation;
    /**
     * Guards mLastLocation, both fence lists and their persistence across location callbacks,
     * fence-list classification and rearmLocationUpdates.
     */
    private final Object mLastLocationLock = new Object();
	private LocationRequest mLocationRequest;
	/**
	 * True while a location request is registered with the client. startLocationUpdates uses it to
	 * decide between a fresh request and a remove-then-add, and onConnectionSuspended resets it.
	 */
	private boolean mUpdatesRequested;
	private boolean mWatchingActivity;
	/**
	 * While true, the next fix is accepted without filtering, because there is no real earlier fix
	 * to compare it with.
	 */
	private boolean mFirstGeofix = true;


	private GoogleApiClient mGoogleApiClient;

	private RequestProcessor mRequestProcessor;

	/**
	 * Runs the fence-list classification, the hourly fence refresh and the reconnect retry;
	 * onDestroy drops everything still queued on it.
	 */
	private Handler mHandler = new Handler(android.os.Looper.getMainLooper());

	/**
	 * Fences the device was last judged outside of; with mInMemoryFencesIn it is rewritten and
	 * saved through the adapter after every change, so a restarted service resumes from the same
	 * state.
	 */
	private List<GeoFenceItem> mInMemoryFencesOut;
	private List<GeoFenceItem> mInMemoryFencesIn;


	@Override
	public IBinder onBind(final Intent intent) {
		AlarmLogger.i("onBind");
		// Start-only service: returning null refuses binding.
		return null;
	}

	private boolean hasLocationPermission() {
		// Below Android M, permissions are granted at install time. Otherwise either fine or
		// coarse location is enough.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) ||
				(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) ||
				(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AlarmLogger.i("onCreate");
		
		mRequestProcessor = new RequestProcessor(AlarmMobileSettings.getServerUrl(), this);
		mLocationPreferencesAdapter = new LocationPreferencesAdapter(this);

		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addApi(ActivityRecognition.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();

		sCallbackIntent = PendingIntent.getService(this, 0, new Intent(this,
				FusedLocationService.class), PendingIntent.FLAG_UPDATE_CURRENT);

		mLocationRequest = LocationRequest.create();
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
		// This 60000 ms value is overwritten by startLocationUpdates before the request is ever
		// registered.
		mLocationRequest.setInterval(60000L);
		// The fused provider delivers a fix only after at least 100 metres of movement, whatever
		// the interval.
		mLocationRequest.setSmallestDisplacement(100.0F);


		// Fence lists saved by a previous instance, so crossings can still be detected before the
		// server answers again.
		mInMemoryFencesOut = mLocationPreferencesAdapter.getOutGeoFences();
		mInMemoryFencesIn = mLocationPreferencesAdapter.getInGeoFences();

		AlarmLogger.i("Restored OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
		AlarmLogger.i("Restored InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");

		// Without a password or permission the client is never connected, so no updates, activity
		// watching or fence requests happen in this instance.
		if(getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword() != null && hasLocationPermission()) {
			if(mLastLocation == null)
				mLastLocation = mLocationPreferencesAdapter.getLastLocation();

			// The empty placeholder leaves mFirstGeofix true, so the first real fix replaces it
			// without being compared against it.
			if(mLastLocation == null)
				mLastLocation = new Location(LocationManager.NETWORK_PROVIDER); //until real location fix is available
			else
				mFirstGeofix = false; //we restored a saved location

			mGoogleApiClient.connect();
		}


	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		AlarmLogger.i("onDestroy");
		// Clearing the handler stops pending refreshes or reconnect retries from running against a
		// destroyed service.
		mHandler.removeCallbacksAndMessages(null);
		mGoogleApiClient.disconnect();
		mRequestProcessor.clearQueue();

	}
	
	/**
	 * Used only for logging; any type not listed, such as running or walking, is logged as
	 * "unknown".
	 */
	private String getNameFromType(int type){
		
		String name;
		
		switch (type) {
			case DetectedActivity.IN_VEHICLE:
				name = "in_vehicle";
				break;
			case DetectedActivity.ON_BICYCLE:
				name = "on_bicycle";
				break;
			case DetectedActivity.ON_FOOT:
				name = "on_foot";
				break;
			case DetectedActivity.STILL:
				name = "still";
				break;
			case DetectedActivity.UNKNOWN:
				name = "unknown";
				break;
			case DetectedActivity.TILTING:
				name = "tilting";
				break;
			default:
				name = "unknown";
				break;
		}
		
		return name;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted the service after killing it.
        AlarmLogger.i("onStartCommand" + (intent == null? " after service killed" : ""));

        // stopSelf(startId) stops the service only if startId is the most recent start, and the
        // rest of this method still runs.
        if(getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword() == null) {
			mLocationPreferencesAdapter.clearOutGeoFences();
			mLocationPreferencesAdapter.clearInGeoFences();
            AlarmLogger.i("Service disabled, stopSelf");
			stopSelf(startId);
		}
        
		// Returns false for a null intent or a plain start, so only recognition results reach the
		// switch.
		if(ActivityRecognitionResult.hasResult(intent)){
			
			ActivityRecognitionResult result = ActivityRecognitionResult.extractResult(intent);
			DetectedActivity activity = result.getMostProbableActivity();
				
			int confidence = activity.getConfidence();
			int type = activity.getType();
			
			String name = getNameFromType(type);
			
			AlarmLogger.i("Detected activity=" + name + ", confidence=" + confidence + "%");

			// intervals are in seconds
			switch (type) {
				case DetectedActivity.ON_FOOT:
				case DetectedActivity.TILTING:
					// Seconds are converted to milliseconds inside startLocationUpdates: 300
					// becomes a 300000 ms interval.
					startLocationUpdates(300);
					break;
					
				case DetectedActivity.STILL:
					// Only a fully confident "still" stops updates; at 99% the current request is
					// left unchanged.
					if(confidence == 100)
						stopLocationUpdates();
					break;

				//both of the remaining in vehicle and on bicycle are currently treated same as unknown
				case DetectedActivity.UNKNOWN:
				case DetectedActivity.ON_BICYCLE:
				case DetectedActivity.IN_VEHICLE:
				default:
					// A 20-second interval, the fastest used, for movement types that can cover
					// fence distances quickly.
					startLocationUpdates(20);
					break;
			}
		}
		
		// With the default start mode the system may recreate the service after a kill and deliver
		// the null intent logged above.
		return super.onStartCommand(intent, flags, startId);
	}	
	
	/*	GET ALL FENCES	*/
			
	private void makeGetAllFencesRequest(Location location) {

		// The location passed may still be the placeholder or a restored fix when called from
		// onConnected.
		if(getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword() == null) {
            AlarmLogger.w("GeoFencePassword not defined.");
			return;
		}

		if(!hasLocationPermission()) {
            AlarmLogger.w("Location permission has not been enabled.");
			return;
		}

		// Sends device uid, haiku, password and location; the reply is handled by
		// GetAllFencesRequestListener.
		GetAllFencesRequest request = new GetAllFencesRequest(VersionUtils.getDeviceUid(getAlarmApplication()), VersionUtils.getHaiku(),
				getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword(), location);
		request.setListener(new GetAllFencesRequestListener());

		AlarmLogger.i("GetAllFencesRequest: " + request.toString());

		mRequestProcessor.queueRequest(request);
	}

    /**
     * On success, classification runs on the handler and another fetch is scheduled an hour later.
     * On HTTP failure, only the retry is scheduled. On authentication failure, the password and
     * saved fences are cleared and the service stops, so later starts find no password.
     */
    private class GetAllFencesRequestListener extends BaseGeoFenceRequestListener<GetAllFencesResponse> {

        /**
         * Called when the web service succeeds.
         */
        @Override
        protected void notifySuccess(GetAllFencesResponse response) {
            AlarmLogger.i("GetAllFencesResponse: " + response.toString());

			AlarmLogger.i("FusedLocationService received geofence list of " + response.getGeoFencesList().size() + " items");
            final ArrayList<GeoFenceItem> newFenceList = response.getGeoFencesList();

            //run in foreground to ensure lastlocation not invalidated by onLocationChanged
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    addFencesToListAndStorage(newFenceList);
                }
            });
            // 3600000 ms is one hour; each successful response schedules the next fetch, so
            // refreshing continues while the server answers.
            requestGeoFenceList(3600000L);
        }

        @Override
        protected void notifyAuthenticationFailure(GetAllFencesResponse response) {
            AlarmLogger.i("GetAllFencesResponse: " + response.toString());

            AlarmLogger.w("GetAllFences authentication failed. Clearing GeoFencePassword, stopping service.");
            // The in-memory lists are not cleared here; only the stored copies and the password
            // are.
            getAlarmApplication().getSessionInfoAdapter().clearGeoFencePassword();
			mLocationPreferencesAdapter.clearInGeoFences();
			mLocationPreferencesAdapter.clearOutGeoFences();
			stopSelf();
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            AlarmLogger.w("GetAllFences request failed");
            // An HTTP failure schedules a new fetch, but an authentication failure does not.
            requestGeoFenceList(3600000L); // retry later is still preferable to no fences at all
        }
    }

	/*	FENCE CROSSED	*/

	private void makeFenceCrossedRequest(long fenceId, int inOut, Location location) {

		if(getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword() == null) {
            AlarmLogger.w("GeoFencePassword not defined.");
			return;
		}

		// Location time is epoch milliseconds, which Date takes directly.
		Date dateTime = new Date(location.getTime());
		FenceCrossedRequest request = new FenceCrossedRequest(VersionUtils.getDeviceUid(getAlarmApplication()), VersionUtils.getHaiku(),
				getAlarmApplication().getSessionInfoAdapter().getGeoFencePassword(), fenceId, inOut,
				location.getLatitude(), location.getLongitude(), location.getAccuracy(), dateTime);
		request.setListener(new FenceCrossedRequestListener());

		AlarmLogger.i("FenceCrossedRequest: " + request.toString());

		mRequestProcessor.queueRequest(request);
	}

    /**
     * Only logs. A crossing report that fails is not queued again, and the fence has already moved
     * lists locally.
     */
    private class FenceCrossedRequestListener extends BaseGeoFenceRequestListener<FenceCrossedResponse> {

        /**
         * Called when the web service succeeds.
         */
        @Override
        protected void notifySuccess(FenceCrossedResponse response) {
            AlarmLogger.i("FenceCrossedResponse: " + response.toString());
        }

        @Override
        protected void notifyAuthenticationFailure(FenceCrossedResponse response) {
            AlarmLogger.i("FenceCrossedResponse: " + response.toString());
            AlarmLogger.w("FenceCrossed authentication failed");
        }

        @Override
        public void notifyHttpRequestFailed() {
            super.notifyHttpRequestFailed();
            AlarmLogger.w("FenceCrossed request failed");
        }
    }

	/* ----------------- */
	/*	FENCE HANDLING   */
	/* ----------------- */

	private void addFencesToListAndStorage(ArrayList<GeoFenceItem> newFence) {

        // Sorts every server fence against mLastLocation. Inside goes to the in list, and a
        // crossing is reported only if the fence was previously in the out list. A fence
        // previously inside moves out only when isOutside is true; otherwise it stays in. Any
        // other fence goes to the out list. A fence new to both lists is therefore never reported
        // as crossed.
        AlarmLogger.i("GeoFencesList has " + newFence.size() + " entries.");

        ArrayList<GeoFenceItem> fences_list_in = new ArrayList<>();
        ArrayList<GeoFenceItem> fences_list_out = new ArrayList<>();

        synchronized (mLastLocationLock) {
			for (GeoFenceItem fenceItem : newFence) {
				// A brand-new fence that already contains the device is stored as inside silently,
				// because it is absent from mInMemoryFencesOut.
				if (fenceItem.isInside(mLastLocation)) {
					fences_list_in.add(fenceItem);
					if (mInMemoryFencesOut.contains(fenceItem)) //if it was previously outside
						onFenceCrossed(fenceItem, true, mLastLocation);
				} else if (mInMemoryFencesIn.contains(fenceItem)) {
					// isOutside is tested separately from isInside, so a fence in neither state
					// keeps its previous "in" status.
					if (fenceItem.isOutside(mLastLocation)) {
						onFenceCrossed(fenceItem, false, mLastLocation);
						fences_list_out.add(fenceItem);
					} else
						fences_list_in.add(fenceItem); //keep inside on hysteresis
				} else
					fences_list_out.add(fenceItem);
			}

            // The lists are replaced wholesale, so fences the server no longer returns vanish from
            // both.
            mInMemoryFencesIn.clear();
            mInMemoryFencesOut.clear();
            mInMemoryFencesIn.addAll(fences_list_in);
            mInMemoryFencesOut.addAll(fences_list_out);
			mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
			mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);
			AlarmLogger.i("OutGeoFencesList has " + mInMemoryFencesOut.size() + " entries.");
			AlarmLogger.i("InGeoFencesList has " + mInMemoryFencesIn.size() + " entries.");
        }

		// Runs after the lock is released, because whether updates are needed depends on the new
		// list sizes.
		rearmLocationUpdates(); //request listeners defer this until we get the server response
    }

	//called from onLocationChanged and addFencesToListAndStorage.
	private void onFenceCrossed(GeoFenceItem fence, boolean in, Location lastLocation) {

        // Entry is sent as inOut 1 and exit as 0.
        AlarmLogger.i((in ? "Entering" : "Leaving") + " fence: " + fence.getFenceName());

		makeFenceCrossedRequest(fence.getFenceId(), in? 1 : 0, lastLocation);
	}

    /* ------------------------ */
    /*	LOCATION CALLBACKS	    */
    /* ------------------------ */

    private void rearmLocationUpdates() {

		// Reads the list sizes under the lock, then decides. With updates running and fences left,
		// nothing changes. With updates running and no fences left, location updates and activity
		// watching both stop. With no updates and at least one fence, e.g. in=0 and out=2, it
		// starts a 30-second request (30000 ms) and activity watching.
		int inList, outList;

		/* aggregate fences to calculate requirement for location updates */
		synchronized (mLastLocationLock) {
			inList = mInMemoryFencesIn.size();
			outList = mInMemoryFencesOut.size();
		}

		AlarmLogger.i("mInMemoryFencesIn=" +  inList + ", mInMemoryFencesOut=" + outList);

		if(!mGoogleApiClient.isConnected()) {
			AlarmLogger.i("Location client is not connected.");
			return;
		}

		// When disconnected, the return above leaves everything as is; onConnected calls this
		// method again.
		if(mUpdatesRequested) {

			if(inList > 0 || outList > 0)
				return; /* fences remain, keep updates running */

			/* no fences left: stop location updates */
			stopLocationUpdates();
			/* and stop activity recognition */
			if(mWatchingActivity){
				stopWatchingActivity();
			}

		}
		else if( ( inList > 0 ) || (outList > 0)) {
			/* we have some fences to monitor, get activity and location updates */

			startLocationUpdates(30);

			if(!mWatchingActivity)
				startWatchingActivity();
		}
	}

	/**
	 * Takes seconds. When updates already run at the same interval, e.g. 300000 ms asked again
	 * with 300, it returns. A different interval removes and re-adds the request. Values up to 300
	 * seconds stay far inside int range after multiplying by 1000.
	 */
	private void startLocationUpdates(int recognizedActivity_interval){
		if(!hasLocationPermission())
			return;

		if(mGoogleApiClient.isConnected()){
			if(mUpdatesRequested){
				if((mLocationRequest.getInterval() == (recognizedActivity_interval * 1000))) //no change
					return;

				/* no other way of changing a request than to remove and add, no cache in client either */
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			}
			AlarmLogger.i("Starting location updates with " + recognizedActivity_interval + " seconds interval.");

			mLocationRequest.setInterval(recognizedActivity_interval * 1000);
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			mUpdatesRequested = true;
		}
		else{
			// Clearing the flag makes the next call after connecting register a fresh request
			// instead of a remove-then-add.
			AlarmLogger.w("Location client isn't connected. Failed starting location updates.");
			mUpdatesRequested = false;
			mGoogleApiClient.connect();
		}
	}

	/**
	 * Does nothing if no request is registered. The flag is cleared even when the client is
	 * disconnected.
	 */
	private void stopLocationUpdates(){
		if(mUpdatesRequested){
			AlarmLogger.i("Stopping location updates.");
			if(mGoogleApiClient.isConnected())
				LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
			mUpdatesRequested = false;
		}
	}

	/**
	 * mLastLocation is read when the runnable runs, not when scheduled, so the newest accepted fix
	 * is sent.
	 */
	private void requestGeoFenceList(long millisecondsDelay)
	{
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				makeGetAllFencesRequest(mLastLocation);
			}
		}, millisecondsDelay);
	}

	private AlarmApplication getAlarmApplication() {
		// Throws ClassCastException unless the manifest's application class is an
		// AlarmApplication.
		return (AlarmApplication) (getApplication());
	}
	
	/* ------------------------------------- */
	/* Location Update Callbacks            */
	/* ------------------------------------- */

	public void onConnectionFailed(ConnectionResult connectionResult) {

        // The error's resolution is only logged, never started; recovery relies solely on the
        // delayed reconnect.
        AlarmLogger.w("Failed to connect to Location Services, error=" + connectionResult.getErrorCode() +
                ", hasResolution=" + connectionResult.hasResolution());

		AlarmLogger.w("Failed to connect to Play Services");

		// 600000 ms; a failed retry lands back here, so attempts continue every ten minutes.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// try again after ten minutes
				mGoogleApiClient.connect();
			}
		}, 600000L);


	}

	@Override
	public void onConnected(Bundle arg0) {
		// Request updates only if we have location permission.
		if(!hasLocationPermission())
			return;

        AlarmLogger.i("Connected to Location Services");
		AlarmLogger.i("Connected to Play Services");

		// May be null, for example with no recent fix, in which case the restored or placeholder
		// location stays in use.
		Location location = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

		if(location != null)
			synchronized (mLastLocationLock) {
				mLastLocation = location;
				mLocationPreferencesAdapter.saveLastLocation(mLastLocation);
			}

		// Restart these in case we were offline, or crashed before getting updates from GeoFenceList request.
		makeGetAllFencesRequest(mLastLocation);
		// Rearms after any reconnect; the flags may have been reset by onConnectionSuspended or a
		// failed start.
		rearmLocationUpdates();

	}

	@Override
	public void onConnectionSuspended(int cause) {
        AlarmLogger.i("Disconnected from Location Services");
		AlarmLogger.i("Disconnected from Play Services");
		// Registrations are not assumed to survive a suspension, so both flags drop and the next
		// rearm re-registers.
		mWatchingActivity = false;
		mUpdatesRequested = false;
		
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Filters each fix against the last accepted one, then records fence transitions for
		// accepted fixes. A rejected fix returns early and leaves mLastLocation unchanged, so
		// later fixes are still measured from the last good one.
		AlarmLogger.i(location.toString());
		
		//since we're posting these to the server with some frequency, prune bad readings

		synchronized (mLastLocationLock) {
			if(mFirstGeofix){
				AlarmLogger.i("Location fix accepted (first).");
				mFirstGeofix = false;
			} else {
				float current_a = location.getAccuracy(); //Use location accuracy value to calculate a validity range. (not great, worse readings from lower tolerance providers are dropped)
				// Allowed accuracy worsening grows linearly from 20% of last_a at zero elapsed
				// time to 100% at five minutes, using integer division. At 150000 ms:
				// 150000*80/300000 = 40, plus 20 gives 60%. With last_a = 10 m, a new accuracy up
				// to 16 m from the same provider passes.
				float last_a = mLastLocation.getAccuracy();

				//time delta between currently and last found locations (each reset on every accepted fix)
				long time_diff = location.getTime() - mLastLocation.getTime();

				//this considers accuracy as an error that gets worse with time until the next fix (capped at five minutes)
				//a worse fix from the same provider is acceptable if the accuracy change stays within that range
				boolean accepted_a_range = (current_a > last_a) && mLastLocation.getProvider().equals(location.getProvider()) &&
						(Math.abs(last_a - current_a) <=
						(Math.min(time_diff, 300000L) * 80L / 300000L + 20L) * last_a / 100f);

				// distanceBetween writes the metre distance into element 0 of this array.
				float []distance = new float[1];
				//get distance between last good fix and the current one
				Location.distanceBetween(mLastLocation.getLatitude(), mLastLocation.getLongitude(),
						location.getLatitude(), location.getLongitude(), distance);
				// Metres per second. For example, 2000 m in 20 s gives 100 m/s, which is over the
				// limit. With a zero time delta and any distance, the value is infinite, so the
				// fix is dropped.
				double velocity = distance[0] / (time_diff / 1000.0);

				//max speed, currently set to 288km/h (80m/s)
				if (velocity > 80) {
					AlarmLogger.i("Location fix dropped (velocity). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocity + "m/s" + ", TimeDelta = " + time_diff + "ms");
					return; //discard the reading completely until we get a separate fix
				}

				// A fix with equal or better accuracy (a smaller radius) is always accepted once
				// it passes the velocity check. A worse fix needs either more than five minutes
				// elapsed or the range test above.
				if (current_a > last_a) {
					if (time_diff > 300000L){
						AlarmLogger.i("Location fix accepted (time threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocity + "m/s" + ", TimeDelta = " + time_diff + "ms");
					}else if(accepted_a_range) {
						AlarmLogger.i("Location fix accepted (accuracy threshold). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocity + "m/s" + ", TimeDelta = " + time_diff + "ms");
					}else{
						AlarmLogger.i("Location fix dropped (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocity + "m/s" + ", TimeDelta = " + time_diff + "ms");
						return;
					}
				}
				else
				{
					AlarmLogger.i("Location fix accepted (accuracy). Accuracy = " + location.getAccuracy() + "m , Velocity = " + velocity + "m/s" + ", TimeDelta = " + time_diff + "ms");
				}

			}
		}

        // Transitions are gathered first and applied after both loops, because editing the lists
        // while iterating them would throw ConcurrentModificationException.
        ArrayList<GeoFenceItem> fences_in_to_out = new ArrayList<>();
        ArrayList<GeoFenceItem> fences_out_to_in = new ArrayList<>();

        synchronized (mLastLocationLock) {
			// The accepted fix becomes the baseline for the next filter, for fence refreshes and,
			// once persisted, for a restarted service.
			mLastLocation = location;
			mLocationPreferencesAdapter.saveLastLocation(mLastLocation);

            /* iterate over fences and register transitions */

			for(GeoFenceItem fence : mInMemoryFencesIn)
				if (fence.isOutside(location)) {
					onFenceCrossed(fence, false, location);
					fences_in_to_out.add(fence);
				}

			for(GeoFenceItem fence : mInMemoryFencesOut)
				if (fence.isInside(location)){
					onFenceCrossed(fence, true, location);
					fences_out_to_in.add(fence);
				}

			// A fence that left in this fix appears only in fences_in_to_out, so it is not
			// re-tested by the second loop.
			mInMemoryFencesIn.removeAll(fences_in_to_out);	/*		remove vectors that have exited		*/
            mInMemoryFencesIn.addAll(fences_out_to_in); 	/*		add vectors that have entered		*/
            mInMemoryFencesOut.removeAll(fences_out_to_in);	/*		remove vectors that have entered	*/
            mInMemoryFencesOut.addAll(fences_in_to_out); 	/*		add vectors that have exited		*/

			mLocationPreferencesAdapter.saveInGeoFences(mInMemoryFencesIn);
			mLocationPreferencesAdapter.saveOutGeoFences(mInMemoryFencesOut);

        }
	}
	
	/*		ACTIVITY RECOGNITION		*/
	
	private void startWatchingActivity(){

		// Requests recognition every 240000 ms (four minutes), delivered through sCallbackIntent.
		// While the client is still connecting, nothing happens here; onConnected later rearms,
		// which retries this.
		if(mGoogleApiClient.isConnected()){
			ActivityRecognition.ActivityRecognitionApi.requestActivityUpdates(mGoogleApiClient,
					240000L, sCallbackIntent);
			mWatchingActivity = true;
			
			AlarmLogger.i("Started watching activity.");

		} else if(!mGoogleApiClient.isConnecting()){
			AlarmLogger.i("Failed to start watching activity. Client disconnected.");
			mGoogleApiClient.connect();
		}
	}
	
	/**
	 * The flag is cleared even when disconnected, so the next rearm with fences present starts
	 * watching again.
	 */
	private void stopWatchingActivity() {
		AlarmLogger.i("Stopped watching activity.");
		if(mGoogleApiClient.isConnected())
			ActivityRecognition.ActivityRecognitionApi.removeActivityUpdates(mGoogleApiClient, sCallbackIntent);
		mWatchingActivity = false;
	}

}
