/*
 * Serves as the process-wide application object: it builds the shared services at startup and
 * passes request-layer events to the registered listeners. onCreate creates the preference
 * adapters, request processor, model manager and polling manager, assigns the installation IDs,
 * starts location tracking and sets up push messaging. Response and polling callbacks go to
 * ModelManager, which caches responses and notifies model delegates. Session, error and two-factor
 * events go to the AlarmDelegate set. Geofence results go to a locked GeoFenceDelegate list.
 * Activity start and stop counts, with a delayed check, decide when the task counts as
 * backgrounded. The static instance gives other code access to all of this.
 */
package com.lorvirio.alarmmobile.android;

import android.app.Application;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.lorvirio.alarmmobile.android.businessobject.AppTypeEnum;
import com.lorvirio.alarmmobile.android.database.CameraPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.LocalCameraSettingsManager;
import com.lorvirio.alarmmobile.android.database.LocalePreferencesAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoAdapter;
import com.lorvirio.alarmmobile.android.database.SessionInfoPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.GeofenceManager;
import com.lorvirio.alarmmobile.android.feature.geoservices.service.LocationService;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.listener.GeoFenceDelegate;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.feature.launchershortcuts.database.ShortcutPreferencesAdapter;
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.AlarmRingtoneManager;
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;
import com.lorvirio.alarmmobile.android.permission.SolarDashboardPermissionsChecker;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.CrashReporter;
import com.lorvirio.alarmmobile.android.util.EnergyUsageImageDownloader;
import com.lorvirio.alarmmobile.android.util.ImageLoader;
import com.lorvirio.alarmmobile.android.util.ImageUrl;
import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.util.PresenterCache;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.util.RatingManager;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebUrlCacher;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.client.RequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.LoginAsLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.listener.UrlBuilder;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;
import com.github.ajalt.reprint.core.Reprint;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

public class AlarmMobile extends Application implements AlarmApplication {

	//region Members -----------------------------------------------------------------------------

	private static AlarmMobile sApplicationInstance;
	/**
	 * Built as a CopyOnWriteArraySet in onCreate, so iteration sees a snapshot and a delegate may
	 * add or remove itself while being notified; adding a listener that is already present has no
	 * effect.
	 */
	private Set<AlarmDelegate> mAlarmDelegates;
	/**
	 * A plain list guarded by synchronizing on the list itself; the notify methods iterate a copy
	 * so that callbacks run without the lock held.
	 */
	private ArrayList<GeoFenceDelegate> mGeoFenceDelegates;

	private ModelManager mModelManager;
	private IRequestProcessor mRequestProcessor;
	private EnergyUsageImageDownloader mEnergyUsageImageDownloader;
	private WebUrlCacher mWebUrlCacher;
	private SessionInfoAdapter mSessionInfoAdapter;
	private CustomerPermissionsPreferencesAdapter mCustomerPermissionsPreferencesAdapter;
	private LocalePreferencesAdapter mLocalePreferencesAdapter;
	private ShortcutPreferencesAdapter mShortcutPreferencesAdapter;
	private UberPollingManager mUberPollingManager;
	/**
	 * Set to false by addActivity and to true only by the delayed checkIfBackground runnable once
	 * the foreground count is zero.
	 */
	private boolean mTaskInBackground;
	private boolean mSleeping;
	private BrandingManager mBrandingManager;
	/**
	 * Counts activities reported through addActivity and removeActivity; the background check
	 * compares it against zero.
	 */
	private int mForegroundActivities;
	private LocalCameraSettingsManager mLocalCameraSettingsManager;
	/**
	 * Only held here through the setter and getter; nothing in this class reads it.
	 */
	private LoginNewResponse mLoginNewResponse = null;
	/**
	 * Kept so clearSession can drop its last response; assignment goes through the casting setter.
	 */
	private SeamlessLoginRequestListener mSeamlessLoginRequestListener = null;
	private LoginAsLoginRequestListener mLoginAsLoginRequestListener = null;
	private PushNotificationManager mPushManager;
	/**
	 * Chooses the teardown path in stopLocationService: true means GeofenceManager was
	 * initialised, false means the legacy LocationService is stopped instead.
	 */
	private boolean mGeofencingServiceStarted = false;
	/**
	 * Stored and returned unchanged; this class does no countdown arithmetic on it.
	 */
	private long mCurrentCancelVerifyAlarmCountdownTime;
	private boolean mCustomerChanged;

	/**
	 * Cards registered for the dashboard and looked up by card type; getDashboardCardFragment
	 * returns the first card whose type matches.
	 */
	private List<ReorderableCard> mDashboardCardFragments;

	private int mVersionCode;
	private String mVersionName;

	/**
	 * Two-factor state: onCreate sets it to not in progress, customer -1 and empty instructions.
	 * notifyChallengeCodeRequired fills it in, and a zero status or clearSession clears the flag.
	 */
	private boolean mTfaInProgress;
	private int mTfaCustomerId;
	private String mTfaInstructions;

	private AppTypeEnum mAppType;

	/**
	 * Created at field initialisation, so getUrlBuilder never returns null.
	 */
	private UrlBuilder mUrlBuilder = new UrlBuilderImpl();

	/**
	 * Each URL method forwards to the static ImageUrl factories with this application as the
	 * context argument, so callers need no Context of their own.
	 */
	private class UrlBuilderImpl implements UrlBuilder {
		@Override
		public ImageUrl getImageSensorEventUrl(int customerId, long eventId, int angle, boolean thumbnail) {
			return ImageUrl.getImageSensorEventUrl(AlarmMobile.this, customerId, eventId, angle, thumbnail);
		}
		@Override
		public ImageUrl getVideoClipFrameUrl(int customerId, long videoClipId) {
			return ImageUrl.getVideoClipFrameUrl(AlarmMobile.this, customerId, videoClipId);
		}
		@Override
		public ImageUrl getLiveVideoFrameUrl(int customerId, String mac) {
			return ImageUrl.getLiveVideoFrameUrl(AlarmMobile.this, customerId, mac);
		}
	}

	//endregion

	//region Lifecycle ---------------------------------------------------------------------------
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which comes before onCreate, so classes in secondary dex
        // files can be loaded by everything that onCreate constructs.
        MultiDex.install(AlarmMobile.this);
    }

	@Override
	public void onCreate() {

		super.onCreate();

		// Created first because the installation ID checks, startLocationService and the clearing
		// calls further down all read or write through this adapter.
		mSessionInfoAdapter = new SessionInfoPreferencesAdapter(this);

		CrashReporter.init(this);
		ADCAnalyticsUtils.init(this);

		// The static instance is assigned here; getContext and isUserLoggedIn reach the
		// application through it, so they depend on onCreate having reached this point.
		sApplicationInstance = this;

		Reprint.initialize(this);

		AlarmLogger.init();

		AlarmLogger.i("------------------------------- Application com.lorvirio.alarmmobile.android.net --------------------------------");

		mVersionCode = 226;
		mVersionName = "4.5.7";

		setUncaughtExceptionHandler();

		// set up event listeners; the request thread notifies the delegates while activities and
		// services add and remove themselves on the UI thread
		mAlarmDelegates = new CopyOnWriteArraySet<AlarmDelegate>();
		// Plain ArrayList; thread safety comes from the synchronized blocks in the add, remove and
		// snapshot methods, not from the collection type.
		mGeoFenceDelegates = new ArrayList<GeoFenceDelegate>();
		
		mDashboardCardFragments = new ArrayList<>();

		mModelManager = new ModelManager();

		mUberPollingManager = new UberPollingManager(this);

		// Goes through the setter rather than assigning the field, so that
		// mEnergyUsageImageDownloader is built with this processor; onTerminate and clearSession
		// call that downloader.
		setRequestProcessor(new RequestProcessor(AlarmMobileSettings.getServerUrl()));

		mCustomerPermissionsPreferencesAdapter = new CustomerPermissionsPreferencesAdapter(this);

		mLocalePreferencesAdapter = new LocalePreferencesAdapter(this);

		mShortcutPreferencesAdapter = new ShortcutPreferencesAdapter(this);

		mBrandingManager = new BrandingManager(this);

		mLocalCameraSettingsManager = new LocalCameraSettingsManager(new CameraPreferencesAdapter(this));

		// Must follow the ModelManager construction, because addModelDelegate forwards straight to
		// it.
		addModelDelegate(RatingManager.getInstance(this));

		// A unique ID for this installation; the backup manager is told about the change so the
		// stored preferences get backed up.
		if (mSessionInfoAdapter.getInstallationUid().equals(""))
		{
			// The installation ID is generated only when the stored value is the empty string, so
			// it stays stable across launches once written.
			mSessionInfoAdapter.setInstallationUid(UUID.randomUUID().toString());

			BackupManager backUpManager = new BackupManager(this);
			// Calls dataChanged after the new ID is written so that the backup framework schedules
			// a backup of the changed preferences.
			backUpManager.dataChanged();

		}

		// A separate random ID for two-factor use, generated the same way but without notifying
		// the backup manager.
		if (mSessionInfoAdapter.getTfaUid().equals("")) {
			mSessionInfoAdapter.setTfaUid(UUID.randomUUID().toString());
		}

		// mGeofencingServiceStarted is still false at this point, so the restart branch inside
		// startLocationService is skipped on first launch.
		startLocationService();

		// Selected thermostat and dashboard position are reset on every process start, so they
		// never survive a restart.
		mSessionInfoAdapter.clearSelectedThermostat();
		mSessionInfoAdapter.clearDashboardPosition();

		mSleeping = false;
		mTfaInProgress = false;
		mTfaCustomerId = -1;
		mTfaInstructions = "";

		mForegroundActivities = 0;

		// Runs after the session and request layers exist; on failure mPushManager stays null and
		// getPushManager creates it later on demand.
		initializeFirebaseInstance();

		// Listen to activities starting and stopping globally.
		registerActivityLifecycleCallbacks(new AlarmMobileLifeCycleHandler());
	}

	/**
	 * Creates the push manager only when Firebase can be used. An existing FirebaseApp is reused
	 * if present; otherwise one is built from the AlarmMobileSettings constants. A failure is
	 * logged and not rethrown, so startup carries on without FCM.
	 */
	private void initializeFirebaseInstance() {
		// Firebase is set up only when the device supports FCM and Play services is current, or
		// when the build fingerprint equals "robolectric" so that unit tests also take this path.
		if((VersionUtils.deviceSupportsFcm() && VersionUtils.playServicesUpToDate(this)) || "robolectric".equals(Build.FINGERPRINT)) {
			try {
				// Checks if Firebase has been initialized by retrieving the FirebaseApp instance
				FirebaseApp.getInstance();
				// Reaching this line means getInstance did not throw IllegalStateException, so an
				// already initialised default app is reused.
				AlarmLogger.i("Successfully got existing Firebase instance, device supports FCM notifications.");
				mPushManager = new PushNotificationManager(this);
			} catch(IllegalStateException e) {
				AlarmLogger.i("Firebase hasn't been initialized yet. Attempting to initialize FirebaseApp for FCM.");

				// Options are assembled from the AlarmMobileSettings constants because no default
				// FirebaseApp exists at this point.
				FirebaseOptions buildOptions = new FirebaseOptions.Builder()
						.setGcmSenderId(AlarmMobileSettings.GCM_SENDER_ID)
						.setStorageBucket(AlarmMobileSettings.FIREBASE_STORAGE_URL)
						.setApiKey(AlarmMobileSettings.FIREBASE_API_KEY)
						.setApplicationId(AlarmMobileSettings.FIREBASE_APP_ID)
						.setDatabaseUrl(AlarmMobileSettings.FIREBASE_DB_URL)
						.build();

				try {
					// initializeApp and the push manager constructor share one try block, so a
					// failure in either leaves mPushManager null.
					FirebaseApp.initializeApp(this, buildOptions);
					mPushManager = new PushNotificationManager(this);
				} catch(Exception ex) {
					AlarmLogger.e(ex,"FirebaseApp initialization failed with an exception. Notifications will not be received by FCM");
				}
			}
		} else {
			AlarmLogger.w("Device does not support Firebase, notifications will be unavailable through FCM. Is Google Play Services v9.0.0 or greater installed?");
		}
	}

	private void setUncaughtExceptionHandler()
	{
	}

	@Override
	public Context getContext()
	{
		// Goes through the static instance rather than this, so it relies on onCreate having
		// already stored that instance.
		return this.getApplicationInstance().getApplicationContext();
	}

	public void clearPresenterCache()
	{
		// PresenterCache.getInstance may return null here, so clearing is skipped in that case.
		PresenterCache cache = PresenterCache.getInstance();
		if ( cache != null )
		{
			cache.clear();
		}
	}

	@Override
	public void onTerminate()
	{
		// Drops queued requests before the caches are cleared; super.onTerminate is called last.
		mRequestProcessor.clearQueue();

		ImageLoader.clearCache(this);
		mEnergyUsageImageDownloader.clearCache();

		super.onTerminate();
	}

	/**
	 * Attempt to start location service, by either using the legacy location service or the newer Google
	 * Location Services (GeoFencing), based on whether or not this is a Google device. If Google Play
	 * services is available, it will try to use GeoFencing. If it is not available, it will try to
	 * use the legacy location service.
	 */
	public boolean startLocationService()
	{
		boolean serviceStarted = false;

		// Stops a running geofencing session first, so calling this again restarts tracking from
		// scratch instead of initialising GeofenceManager twice.
		if (mGeofencingServiceStarted)
		{
			stopLocationService();
		}

		// With no stored geofence password no service is started and the method returns false.
		if (mSessionInfoAdapter.getGeoFencePassword() != null)
		{
			// The playServicesUpToDate result decides whether the geofencing path or the legacy
			// LocationService path is taken; the flag records which one so stopLocationService can
			// undo it.
			if(VersionUtils.playServicesUpToDate(this))
			{
				AlarmLogger.i("Google Play services is available. Starting Geofencing service");
				GeofenceManager geofenceService = GeofenceManager.getInstance();
				geofenceService.init(this);
				mGeofencingServiceStarted = true;
				serviceStarted = true;
			}
			else
			{
				AlarmLogger.i("Google Play services is not available. Starting legacy location service");
				startService(new Intent(this, LocationService.class));
				mGeofencingServiceStarted = false;
				serviceStarted = true;
			}
		}

		return serviceStarted;
	}

	public void stopLocationService()
	{
		AlarmLogger.i("Stopping location service");
		// With the flag false this always sends stopService for LocationService, even if that
		// service was never started.
		if ( mGeofencingServiceStarted )
		{
			GeofenceManager geofenceService = GeofenceManager.getInstance();
			geofenceService.destroy();
		}
		else
		{
			stopService(new Intent(this, LocationService.class));
		}
		// Reset after either path so that the next startLocationService skips its stop step.
		mGeofencingServiceStarted = false;
	}

	
	
	//endregion

	//region Getters/Setters ---------------------------------------------------------------------

	@Override
	public IRequestProcessor getRequestProcessor()
	{
		return mRequestProcessor;
	}

	public void setRequestProcessor( IRequestProcessor requestProcessor )
	{
		mRequestProcessor = requestProcessor;
		// A new downloader is built on every processor change so it always issues requests through
		// the current processor.
		mEnergyUsageImageDownloader = new EnergyUsageImageDownloader(this, mRequestProcessor);
	}

	public EnergyUsageImageDownloader getEnergyUsageImageDownloader()
	{
		return mEnergyUsageImageDownloader;
	}

	@Override
	public WebUrlCacher getWebUrlCacher()
	{
		// Created lazily with the processor current at the first call; a later setRequestProcessor
		// does not rebuild it.
		if (mWebUrlCacher == null)
		{
			mWebUrlCacher = new WebUrlCacher(this, mRequestProcessor);
		}

		return mWebUrlCacher;
	}

	public LoginNewResponse getLoginNewResponse()
	{
		return mLoginNewResponse;
	}

	public void setLoginNewResponse( LoginNewResponse value)
	{
		mLoginNewResponse = value;
	}

	public void setSeamlessLoginTokenAndRestoreShortcuts(String seamlessLoginToken) {
		// The token must be saved before restoreShortcuts runs, because that method only acts when
		// the stored seamless token is non-empty.
		mSessionInfoAdapter.setSeamlessLoginToken(seamlessLoginToken);
		restoreShortcuts();
	}

	public SeamlessLoginRequestListener getSeamlessLoginRequestListener()
	{
		return mSeamlessLoginRequestListener;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	@Override
	public SessionInfoAdapter getSessionInfoAdapter()
	{
		return mSessionInfoAdapter;
	}

	@Override
	public CustomerPermissionsPreferencesAdapter getCustomerPermissionsPreferencesAdapter()
	{
		return mCustomerPermissionsPreferencesAdapter;
	}
	
	public LocalePreferencesAdapter getLocalePreferencesAdapter()
	{
		return mLocalePreferencesAdapter;
	}

	public ShortcutPreferencesAdapter getShortcutPreferencesAdapter() {
		return mShortcutPreferencesAdapter;
	}

	@Override
	public BrandingManager getBrandingManager()
	{
		return mBrandingManager;
	}

	@Override
	public LocalCameraSettingsManager getLocalCameraSettingsManager()
	{
	    return mLocalCameraSettingsManager;
	}

	@Override
	public boolean isTaskInBackground()
	{
		return mTaskInBackground;
	}

	public boolean isSleeping()
	{
		return mSleeping;
	}

	public void setSleeping( boolean sleeping )
	{
		mSleeping = sleeping;
	}

	public boolean isTfaInProgress()
	{
		return mTfaInProgress;
	}

	public void setTfaInProgress( boolean inProgress )
	{
		mTfaInProgress = inProgress;
	}

	public int getTfaCustomerId()
	{
		return mTfaCustomerId;
	}

	public void setTfaCustomerId( int customerId )
	{
		mTfaCustomerId = customerId;
	}

	public String getTfaInstructions()
	{
		return mTfaInstructions;
	}

	public void setTfaInstructions( String instructions )
	{
		mTfaInstructions = instructions;
	}

	@Override
	public void clearSession()
	{
		AlarmLogger.d( "cleared session" );
		// Request queue and session are cleared first. Image caches, stored session fields, cached
		// models, polling, permissions and shortcuts follow, and the logout broadcast is sent at
		// the end.
		mRequestProcessor.clearQueueAndSession();

		ImageLoader.clearCache(this);
		mEnergyUsageImageDownloader.clearCache();

		mSessionInfoAdapter.clearSeamlessLoginToken();
		mSessionInfoAdapter.clearUnitDescription();
		mSessionInfoAdapter.clearPanelType();
		mSessionInfoAdapter.clearCustomerId();

		mSessionInfoAdapter.clearCarSelected();

		mModelManager.clearCache();

		mUberPollingManager.cancelPolling();

		mCustomerPermissionsPreferencesAdapter.clearPermissions();
		// Selects customer 0 after the permissions are cleared, so no previously chosen customer
		// stays selected.
		mCustomerPermissionsPreferencesAdapter.selectCustomer(0);

		mSessionInfoAdapter.clearPasscode();
		mSessionInfoAdapter.clearPasscodeAttempts();

		mSessionInfoAdapter.clearFingerprintEnabled();

		// Runs before the logout broadcast, so launcher shortcuts are already disabled when
		// receivers handle it.
		disableShortcuts();
		sendLogOutBroadCast();

		mTfaInProgress = false;

		// The seamless listener may never have been set, so its last response is cleared only when
		// one exists.
		if(mSeamlessLoginRequestListener != null) {
			mSeamlessLoginRequestListener.clearLastResponse();
		}
	}

	public void restoreShortcuts()
	{
		// Runs only on API 25 (N_MR1) or later, where ShortcutManager exists, and only while a
		// seamless token is stored, restoring shortcuts for every customer ID in the current
		// session.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && !StringUtils.isNullOrEmpty(mSessionInfoAdapter.getSeamlessLoginToken())) {
			mShortcutPreferencesAdapter.restoreShortcuts(this, mCustomerPermissionsPreferencesAdapter.getAllCustomerIdsForCurrentSession());
		}
	}

	public void disableShortcuts()
	{
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
			ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
			// Dynamic and pinned shortcuts are merged into one list so that one disableShortcuts
			// call covers both sets by ID.
			List<ShortcutInfo> shortcutInfos = shortcutManager.getDynamicShortcuts();
			shortcutInfos.addAll(shortcutManager.getPinnedShortcuts());

			List<String> shortcutIds = new ArrayList<>();
			for(ShortcutInfo shortcutInfo : shortcutInfos) {
				shortcutIds.add(shortcutInfo.getId());
			}

			shortcutManager.disableShortcuts(shortcutIds);
		}
	}

	private void sendLogOutBroadCast() {
		// Explicit intent aimed at UserAccountChangeReceiver, with the logged-out action string
		// receivers can match on.
		Intent intent = new Intent(getContext(), UserAccountChangeReceiver.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction("com.lorvirio.alarmmobile.android.LOGGED_OUT");
		sendBroadcast(intent);

	}

	public void addAlarmDelegate( AlarmDelegate listener )
	{
		// The set ignores a listener that is already registered, so registering twice still gives
		// one callback per event.
		mAlarmDelegates.add( listener );
	}

	@Override
	public void addModelDelegate(ModelDelegate modelListener)
	{
		mModelManager.addDelegate(modelListener);
	}

	public void removeAlarmDelegate( AlarmDelegate listener )
	{
		mAlarmDelegates.remove( listener );
	}

	@Override
	public void removeModelDelegate(ModelDelegate modelListener)
	{
		mModelManager.removeDelegate(modelListener);
	}

	@Override
	public void notifyPollingStarted(Bundle extraData)
	{
		mModelManager.notifyPollingStarted(extraData);
	}

	@Override
	public <T extends BaseResponse> void  notifyModelDelegates(T response, Bundle extraData)
	{
		// The response is processed into the cache before delegates are told, so a delegate that
		// reads getCachedResponse during the callback sees the new data.
		cacheResponse(response);
		mModelManager.notifyModelUpdated(response, extraData);
	}

	@Override
	public <T extends BaseResponse> void  notifyUberPollingSucceeded(T finalPollResponse, Bundle extraData)
	{
		mModelManager.notifyUberPollingSucceeded(finalPollResponse, extraData);
	}

	@Override
	public <T extends BaseResponse> void  notifyUberPollingTimedOut(T finalPollResponse, Bundle extraData)
	{
		mModelManager.notifyUberPollingTimedOut(finalPollResponse, extraData);
	}

	@Override
	public void addGeoFenceDelegate(GeoFenceDelegate l)
	{
		synchronized (mGeoFenceDelegates) {
			mGeoFenceDelegates.add(l);
		}
	}

	@Override
	public void removeGeoFenceDelegate(GeoFenceDelegate l)
	{
		synchronized (mGeoFenceDelegates) {
			mGeoFenceDelegates.remove(l);
		}
	}

	/**
	 * Copies under the lock and returns the copy, so listeners can unregister during their own
	 * callback without a ConcurrentModificationException and without the lock being held.
	 */
	private ArrayList<GeoFenceDelegate> snapshotGeoFenceDelegates()
	{
		synchronized (mGeoFenceDelegates) {
			return new ArrayList<GeoFenceDelegate>(mGeoFenceDelegates);
		}
	}

	@Override
	public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateSuccess(T response, Bundle extraData)
	{
		for (GeoFenceDelegate listener : snapshotGeoFenceDelegates())
		{
			// A listener is called only if isGeoFenceUpdateRelevant accepts the "REQUEST_CLASS"
			// string carried in extraData; the same filter is used for success, authentication
			// failure and HTTP failure.
			if (listener.isGeoFenceUpdateRelevant(extraData.getString("REQUEST_CLASS")))
			{
				listener.handleSuccess(response, extraData);
			}
		}
	}

	@Override
	public <T extends BaseGeoFenceResponse> void notifyGeoFenceDelegateAuthenticationFailure( T response, Bundle extraData)
	{
		for (GeoFenceDelegate listener : snapshotGeoFenceDelegates())
		{
			if (listener.isGeoFenceUpdateRelevant(extraData.getString("REQUEST_CLASS")))
			{
				listener.handleAuthenticationFailure(response, extraData);
			}
		}
	}

	@Override
	public void notifyGeoFenceHttpRequestFailed(Bundle extraData)
	{
		for (GeoFenceDelegate listener : snapshotGeoFenceDelegates())
		{
			if (listener.isGeoFenceUpdateRelevant(extraData.getString("REQUEST_CLASS")))
			{
				listener.handleHttpRequestFailed(extraData);
			}
		}
	}

	public <T extends BaseLoginRequestListener> void setSeamlessLoginRequestListener(T typedListener)
	{
		// The generic bound is wider than the field type: a BaseLoginRequestListener that is not a
		// SeamlessLoginRequestListener throws ClassCastException here.
		mSeamlessLoginRequestListener = (SeamlessLoginRequestListener) typedListener;
	}

	public <T extends BaseLoginRequestListener> void setLoginAsLoginRequestListener(T typedListener)
	{
		// Same cast rule as the seamless setter, but for LoginAsLoginRequestListener.
		mLoginAsLoginRequestListener = (LoginAsLoginRequestListener) typedListener;
	}

	@Override
	public void notifySessionExpired()
	{
		// Iterates the copy-on-write set, so a listener that removes itself here still gets this
		// call and misses the next one.
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifySessionExpired();
		}
	}

	@Override
	public void notifyInsufficientPermissions()
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyInsufficientPermissions();
		}
	}

	@Override
	public void notifyServerError()
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyServerError();
		}
	}

	@Override
	public void notifyVersionTooOld( String newVersionDownloadUrl )
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyVersionTooOld(newVersionDownloadUrl);
		}
	}

	@Override
	public <T extends BaseTokenRequest> void notifyUnexpectedError(T request)
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyUnexpectedError(request);
		}
	}

	public <T extends BaseTokenRequest> void notifyNoConnection(T request)
	{
		// No-connection events go to the model delegates through ModelManager, not to the
		// AlarmDelegate set.
		mModelManager.notifyNoConnection(request);
	}

	@Override
	public void doRequestFinished()
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.doRequestFinished();
		}
	}

	@Override
	public void doRequestFinished( Bundle extraData )
	{
		// This overload reaches model delegates through ModelManager; the one without arguments
		// reaches the AlarmDelegate set instead.
		mModelManager.doRequestFinished(extraData);
	}

	public void notifyOnRetryDialogCanceled(String requestClassName)
	{
		mModelManager.notifyOnRetryDialogCanceled(requestClassName);
	}

	public void notifyOnRetryDialogConfirmed(String requestClassName)
	{
		mModelManager.notifyOnRetryDialogConfirmed(requestClassName);
	}

	public void notifyTfaError(String errorMessage)
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyTfaError(errorMessage);
		}
	}

	@Override
	public void notifyChallengeCodeRequired(int customerId, String instructions)
	{
		// The state is recorded and the queue paused before delegates are notified, so a delegate
		// calling isTfaInProgress or getTfaInstructions during the callback sees the new
		// challenge.
		setTfaCustomerId(customerId);
		setTfaInstructions(instructions);
		setTfaInProgress(true);

		mRequestProcessor.pauseQueueForTfa();

		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyChallengeCodeRequired(customerId, instructions);
		}
	}

	@Override
	public void notifyTwoFactorResponseStatus(SubmitTwoFactorChallengeCodeResponse tfaResponse, String tfaType, int customerId)
	{
		// Only a status of 0 clears the in-progress flag and resumes the queue paused in
		// notifyChallengeCodeRequired; any other status leaves it paused while delegates are still
		// notified.
		if (tfaResponse.getTwoFactorStatus() == 0)
		{
			setTfaInProgress(false);
			mRequestProcessor.restoreQueueFromTfa();
		}

		for(AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyTwoFactorResponseStatus(tfaResponse, tfaType, customerId);
		}
	}

	@Override
	public void notifyTwoFactorCodeResponseStatus( SendTwoFactorCodeResponse tfaCodeResponse, boolean addDevice )
	{
		for(AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyTwoFactorCodeResponseStatus(tfaCodeResponse, addDevice);
		}
	}
	
	@Override
	public void notifyAccountSetup(SeamlessLoginNewResponse seamlessLoginResponse)
	{
		for (AlarmDelegate listener : mAlarmDelegates)
		{
			listener.notifyAccountSetupRequired(seamlessLoginResponse);
		}
	}

	@Override
	public <T extends BaseResponse> void cacheResponse(T response) {

		// Each response type decides how it is stored, through its own process method given this
		// application and the model manager.
		response.process(this, mModelManager);
	}

	@Override
	public <T extends BaseResponse> T getCachedResponse(Class<T> c)
	{
		return mModelManager.getCachedResponse(c);
	}

	public <T extends BaseResponse> void clearCachedResponse(Class<T> c)
	{
		mModelManager.clearCachedResponse(c);
	}
	
	public <T extends BaseResponse> boolean shouldRefreshCachedResponse( Class<T> c )
	{
		return mModelManager.shouldRefreshCachedResponse( c );
	}

	public <T extends BaseResponse> void  invalidateCachedResponse( Class<T> c )
	{
		mModelManager.invalidateCachedResponse(c);
	}

	@Override
	public UberPollingManager getUberPollingManager()
	{
		return mUberPollingManager;
	}

	public long getCurrentCancelVerifyAlarmCountdownTime() {
		return mCurrentCancelVerifyAlarmCountdownTime;
	}


	public void setCurrentCancelVerifyAlarmCountdownTime(long mCurrentCancelVerifyAlarmCountdownTime) {
		this.mCurrentCancelVerifyAlarmCountdownTime = mCurrentCancelVerifyAlarmCountdownTime;
	}

	public void clearCache()
	{
		mModelManager.clearCache();
	}

	public void addActivity() {

		++mForegroundActivities;
		// Any activity coming to the foreground cancels the background state at once, while
		// entering it waits for the delayed check.
		mTaskInBackground = false;
	}

	public void removeActivity() {

		--mForegroundActivities;
		// Debounced: a pending check is cancelled before the new one is posted, so after several
		// stops only one check runs. For example, if A stops and B starts within 2000 ms, the
		// count goes 1, 0, 1 and the check finds it non-zero.
		backgroundCheckHandler.removeCallbacks(checkIfBackground);
		backgroundCheckHandler.postDelayed(checkIfBackground, 2000);
	}

	/**
	 * Created during field initialisation, so it binds to the main thread's Looper, where the
	 * Application is constructed; the runnable therefore runs on that thread.
	 */
	private Handler backgroundCheckHandler = new Handler();

	// Once no activity is in the foreground, mark the task as backgrounded and delete cached .mov clips.
	private Runnable checkIfBackground = new Runnable() {
		@Override public void run() {
			// Acts only when every counted activity has stopped; otherwise the run does nothing
			// and the task stays in the foreground.
			if (mForegroundActivities == 0) {
				mTaskInBackground = true;

				FilenameFilter filter = new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						// Matches only names ending in ".mov", so other files in the app's files
						// directory are kept.
						return name != null && name.endsWith(".mov");
					}
				};

				File filesDirectory = new File(getFilesDir().getPath());
				if (filesDirectory.exists() && filesDirectory.isDirectory())
				{
					File[] clips = filesDirectory.listFiles(filter);
					// listFiles returns null on an I/O error, so a null result skips the deletion.
					if (clips != null) {
						for (File clip : clips) {
								clip.delete();
						}
					}
				}
			}
		}
	};

	public void setLocale(String language, String country) {
		Locale locale = new Locale(language, country);
		Locale.setDefault(locale);

		Configuration config = new Configuration();
		// The Configuration is a fresh one holding only the locale, and it is applied to this
		// application's resources; the choice is then saved so it can be read back later.
		config.locale = locale;

		getResources().updateConfiguration(config, getResources().getDisplayMetrics());

		getLocalePreferencesAdapter().savePreferredLocale(language, country);
	}

	@Override
	public ReorderableCard getDashboardCardFragment(int cardType) {
		ReorderableCard cardFragment = null;
		// Linear scan returning the first card with a matching type, or null if none matches or
		// the list is empty.
		for(int i = 0; i < mDashboardCardFragments.size(); i++) {
			if(mDashboardCardFragments.get(i).getCardTypeEnum() == cardType) {
				cardFragment = mDashboardCardFragments.get(i);
				break;
			}
		}
		return cardFragment;
	}

	@Override
	public void clearReorderableCards(){
		mDashboardCardFragments.clear();
	}

	@Override
	public void addReorderableCard(ReorderableCard card) {
		mDashboardCardFragments.add(card);
	}

	public static AlarmMobile getApplicationInstance()
	{
		return sApplicationInstance;
	}

	/**
	 * Returns the currently selected customer ID.
	 *
	 * @return The currently selected customer ID.
	 */
	@Override
	public int getSelectedCustomerId() {
		// Reads the customer ID from the session info for the customer currently selected in the
		// permissions adapter.
		return mCustomerPermissionsPreferencesAdapter.getSelectedCustomerSessionInfo().getCustomerId();
	}

	/**
	 * Returns true if user is logged in
	 */
	public boolean isUserLoggedIn() {
		String loginSessionToken = getApplicationInstance().getRequestProcessor().getSessionToken();
		String seamlessLoginToken = getApplicationInstance().getSessionInfoAdapter().getSeamlessLoginToken();

		//continue login if valid login session token or seamless token exists
		return !(StringUtils.isNullOrEmpty(loginSessionToken) && StringUtils.isNullOrEmpty(seamlessLoginToken));
	}

	@Override
	public boolean hasCustomerChanged() {
		return mCustomerChanged;
	}

	@Override
	public void setCustomerChanged(boolean customerChanged) {
		this.mCustomerChanged = customerChanged;
	}

	@Override
	public AppTypeEnum getCurrentAppType()
	{
		return mAppType;
	}

	public void setAppType(AppTypeEnum appType)
	{
		mAppType = appType;
	}

	public boolean isTablet(){
		// Reads a boolean resource, so the answer follows the device's resource qualifiers instead
		// of being worked out at runtime.
		return getResources().getBoolean(com.lorvirio.alarmmobile.android.net.R.bool.isTablet);
	}

	public PushNotificationManager getPushManager() {
		// Created lazily when onCreate could not create it, so callers always get a non-null
		// manager.
		if(mPushManager == null) {
			mPushManager = new PushNotificationManager(this);
		}
		return mPushManager;
	}

	/* -------------------------------------------------------------------------------------------
      AlarmApplication methods
	 ------------------------------------------------------------------------------------------- */
	@Override
	public UrlBuilder getUrlBuilder() {
		return mUrlBuilder;
	}

	private AlarmRingtoneManager mAlarmRingtoneManager;
	@Override
	public AlarmRingtoneManager getAlarmRingtoneManager() {
		// If not already set, create one
		if (mAlarmRingtoneManager == null) {
			// Built on first use with this application and its application context, then reused
			// for later calls.
			mAlarmRingtoneManager = new AlarmRingtoneManager(this, this.getContext());
		}

		return mAlarmRingtoneManager;
	}

	/**
	 * Sets the application app type based on the selected customer id and its permissions.
	**/
	@Override
	public void refreshAppType () {
		SolarDashboardPermissionsChecker checker = new SolarDashboardPermissionsChecker();
		// Solar is chosen when the selected customer's permissions satisfy
		// SolarDashboardPermissionsChecker; in every other case the type falls back to ALARM.
		if (checker.hasSufficientPermissions(mCustomerPermissionsPreferencesAdapter.getSelectedPermissionsManager())) {
			setAppType(AppTypeEnum.SOLAR);
		} else {
			setAppType(AppTypeEnum.ALARM);
		}
	}

}
