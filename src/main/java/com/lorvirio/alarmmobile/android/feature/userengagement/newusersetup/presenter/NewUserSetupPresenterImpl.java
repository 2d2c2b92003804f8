/*
 * Drives a multi-page new-user setup wizard: a flow controller tracks the current page and the
 * user's answers, and showCurrentView pushes the matching content to the view. Each button or
 * dialog handler records the answer on the flow controller, may send a request through the client,
 * then advances and redraws; handlers that open a dialog return early and let the dialog's
 * callback advance. The geo-fence page edits one GeoFenceItem whose center follows the map camera
 * and whose radius is clamped between limits loaded from the setup data. onCreate must run before
 * any other method, because it creates the flow controller that they all read.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.presenter;

import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import com.lorvirio.alarmmobile.android.feature.geoservices.permission.MobileLocationPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.GeoUtils;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscription;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NotificationSubscriptionAdapterItem;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.client.NewUserSetupClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.ArmingRemindersOrSupervisionPermissionChecker;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.ui.view.NewUserSetupView;
import com.lorvirio.alarmmobile.android.net.R;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class NewUserSetupPresenterImpl extends AlarmPresenterImpl<NewUserSetupView, NewUserSetupClient> implements NewUserSetupPresenter
{
    /**
     * Created in onCreate; every lifecycle and button handler dereferences it.
     */
    private NewUserSetupFlowController mFlowController;

    /**
     * Starts as an empty object from the constructor and is replaced only by non-null data in
     * setNewUserSetupFlowData; no code in this class assigns null.
     */
    private NewUserSetupData mNewUserSetupData;

    //Geofence information:
    private int mMinRadius;
    /**
     * Radius limits in meters, recomputed each time loadGeoFenceData runs.
     */
    private int mMaxRadius;
    private int mDefaultRadius;

    /**
     * The fence being edited. It is created lazily the first time the geo page is shown and then
     * kept, so radius and center survive later redraws of that page.
     */
    private GeoFenceItem mFence;
    /**
     * Selects metric or imperial step sizes, fallback radii and text conversion. Stays false
     * unless setNewUserSetupFlowData receives non-null data.
     */
    private boolean mIsMetric;

    private LatLng mCurrentLocation;
    /**
     * Set only when the setup data has a street address and nonzero coordinates; while it is null,
     * cameraPositionChanged never toggles the return-to-address control.
     */
    private LatLng mSavedLocation;

    private LocationManager mLocationManager;
    /**
     * Null when getBestProvider finds no enabled provider matching the criteria; location lookups
     * are skipped in that case.
     */
    private String mProvider;

    /**
     * Posted on mHandler by requestNewLocation and cancelled by locationChangedCalled.
     */
    private Runnable mLocateTimeoutRunnable;

    private ArrayList<NotificationSubscriptionAdapterItem> mNotificationAdapterItems;

    /**
     * 160.934 is one tenth of MILE_IN_METERS, so each imperial step moves the radius about 0.1
     * mile; the int cast at use makes it 160 m.
     */
    private static final float MINUTE_CHANGE = 160.934f;
    /**
     * Each metric step moves the radius 500 m.
     */
    private static final float KILOMETER_CHANGE = 500f;

    /**
     * Metric fallback for the minimum and default radius, and the value used when typed text
     * cannot be parsed.
     */
    private static final double MINIMUM_GEO_FENCE_RADIUS = 1500; //Meters
    /**
     * Delay in milliseconds (30 s) before the locate timeout runnable fires.
     */
    private static final int mLocateTimeout = 30000;

    private static final double MILE_IN_METERS = 1609.34;
    private static final double KILOMETER_IN_METERS = 1000;

    /**
     * Tolerance in degrees, applied separately to latitude and longitude, for deciding that the
     * camera sits on the saved address.
     */
    private static final double ONES = .0005;

    /**
     * Latest zoom reported by cameraPositionChanged. Holds the float default 0 until the first
     * camera callback, and is used to turn the meter radius into a circle size.
     */
    private float mLastZoomLevel;

    /**
     * When true, the fence's current center is kept instead of being reset from the setup data or
     * the device location. onStop sets it and creating a new fence clears it.
     */
    private boolean mUseFenceForLocation;
    /**
     * Stays -1 until a StartTrackingPhoneResponse arrives; sent as is with the add/edit fence
     * request.
     */
    private long mGeoFenceId = -1;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this presenter.
     */
    private final Handler mHandler;

    public NewUserSetupPresenterImpl(AlarmApplication application)
    {
        super(application);
        mHandler = new Handler();
        mNewUserSetupData = new NewUserSetupData();
    }

    @Override
    protected NewUserSetupClient createClient()
    {
        return new NewUserSetupClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onCreate()
    {
        mFlowController = new NewUserSetupFlowController();
        mFlowController.setHasMobileLocationPermission(new MobileLocationPermissionsChecker().hasSufficientPermissions(
                mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()));
        mFlowController.setHasArmingRemindersOrSupervision(new ArmingRemindersOrSupervisionPermissionChecker().hasSufficientPermissions(mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager()));
    }

    @Override
    public void onViewCreated()
    {
        // onResume does not redraw the geo page, so on that page this is the point where its
        // content is rebuilt after the view is created.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE)
        {
            showCurrentView();
        }
    }

    @Override
    public void onResume()
    {
        // Defensive exit to the dashboard; the field is assigned non-null values only, so this
        // branch needs outside interference to run.
        if (mNewUserSetupData == null)
        {
            AlarmLogger.e("NewUserSetupData was null when launching the New User Setup wizard. This should never happen.");
            getView().finishAndGoToDashboard();
        }
        else if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE)
        {
            // Resuming on the geo page skips showCurrentView, which would reload fence data and
            // reset the map setup; other pages are simply redrawn.
            getView().clearToolbar();
        }
        else
        {
            showCurrentView();
        }
    }

    @Override
    public void onStop()
    {
        // Marks the fence as user-edited so that loadGeoFenceData and setupFirstLocation keep its
        // center when the page is shown again.
        if (mFlowController.getCurrentPage() == NewUserSetupPageEnum.ADVANCED_GEO_FENCE_PAGE && mFence != null)
        {
            mUseFenceForLocation = true;
        }
    }

    @Override
    public void setNewUserSetupFlowData(final NewUserSetupData newUserSetupData, boolean isMetric, boolean hasGooglePlayServices, boolean fromAppSettingMigration)
    {
        // Null data is ignored, leaving the empty default data, mIsMetric false and the flow
        // controller flags untouched.
        if (newUserSetupData != null)
        {
            mNewUserSetupData = newUserSetupData;
            mIsMetric = isMetric;
            // A null or empty subscription list both count as having no subscriptions.
            mFlowController.setHasNotificationSubscriptions(mNewUserSetupData.getNotificationSubscriptions() != null && mNewUserSetupData.getNotificationSubscriptions().size() > 0);
            mFlowController.setHasGooglePlayServices(hasGooglePlayServices);
            mFlowController.setIsPrimaryFlow(mNewUserSetupData.isPrimaryLogin());
            mFlowController.setIsFromAppSettingMigration(fromAppSettingMigration);
        }
    }

    @Override
    public void continueButtonPressed()
    {
        // Each case records the answer for its page. Cases that return skip the shared advance at
        // the bottom, and pages with no case, such as WELCOME_PAGE, just advance.
        switch (mFlowController.getCurrentPage())
        {
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(true);
                if (getClient() != null)
                {
                    getClient().doSubscribeToPushNotificationRequest();
                }
                break;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(true);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showLocationPermissionRequestDialog();
                return; //will go to next page if necessary in permission result.
            case ADVANCED_GEO_FENCE_PAGE:
                if (getClient() != null)
                {
                    // mFence is non-null here because showing this page ran loadGeoFenceData. The
                    // fence id is -1 if no tracking response has arrived yet.
                    getClient().doAddEditFenceRequest(mAlarmApplication.getSelectedCustomerId(),
                            mGeoFenceId,
                            mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedCustomerSessionInfo().getUnitDescription(),
                            mFence.getCenterLatitude(),
                            mFence.getCenterLongitude(),
                            mFence.getInsideRadiusMeters());
                }
                break;
            case NOTIFICATION_SUBSCRIPTION:
                // Only checked items are sent. If none are checked, no request is made but the
                // wizard still advances.
                ArrayList<NotificationSubscription> subscriptionList = new ArrayList<NotificationSubscription>();

                for (int i = 0; i < mNotificationAdapterItems.size(); i++)
                {
                    if (mNotificationAdapterItems.get(i).isChecked())
                    {
                        subscriptionList.add(mNotificationAdapterItems.get(i).getNotification());
                    }
                }
                if (getClient() != null && subscriptionList.size() > 0)
                {
                    getClient().doSubscribeToNotificationsRequest(mAlarmApplication.getSelectedCustomerId(), subscriptionList);
                }
                break;
            case SUMMARY_PAGE:
                if (getClient() != null)
                {
                    // The request is only sent; the wizard finishes right away without waiting for
                    // a response.
                    getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(), false, false, VersionUtils.getPhoneDescription(),
                            "", false, "");
                }
                getView().finishAndGoToDashboard();
                return;
        }
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void denyPermissionButtonPressed()
    {
        // Unexpected pages are logged but still advance, so the wizard cannot get stuck on a deny
        // press.
        switch (mFlowController.getCurrentPage())
        {
            case PUSH_NOTIFICATION_PAGE:
                mFlowController.setHasAcceptedPushNotifications(false);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                mFlowController.setHasAcceptedArmingReminders(false);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // With arming reminders accepted, denying location goes through a confirmation
                // dialog, whose confirm button returns through
                // acceptedDenyingGeoServiceDialogClicked.
                if (mFlowController.hasAcceptedArmingReminders())
                {
                    getView().showDisableGeoServicesDialog();
                    return; //will go to next page if necessary in permission dialog button click.
                }
                else
                {
                    mFlowController.setHasAcceptedGeoServices(false);
                }
                break;
            default:
                AlarmLogger.e("deny permission button called from invalid new user setup page: " + mFlowController.getCurrentPage().getValue());
                break;
        }
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void acceptedDenyingGeoServiceDialogClicked()
    {
        // Reached after the user confirms the disable-geo-services dialog, from either a deny
        // button or a denied permission dialog.
        mFlowController.setHasAcceptedGeoServices(false);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void locationPermissionDialogAllowClicked()
    {
        // Allowing the permission does not advance the page; the flow continues in
        // locationEnableDialogAllowClicked once the location setting check is handled.
        getView().checkLocationSetting();
    }

    @Override
    public void locationPermissionDialogDenyClicked()
    {
        if (mFlowController.hasAcceptedArmingReminders())
        {
            getView().showDisableGeoServicesDialog();
        }
        else
        {
            mFlowController.setHasAcceptedGeoServices(false);
            mFlowController.goToNextPage();
            showCurrentView();
        }
    }

    @Override
    public void locationEnableDialogAllowClicked()
    {
        if (getClient() != null)
        {
            // The response to this request later sets mGeoFenceId through onUpdate. The page
            // advances immediately, so the geo page can appear before the id has arrived.
            getClient().doStartTrackingPhoneRequest(mAlarmApplication.getSelectedCustomerId(), VersionUtils.getPhoneDescription());
        }
        mFlowController.setHasAcceptedGeoServices(true);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void locationEnableDialogDenyClicked()
    {
        // Only shows a dialog; the current page stays where it is.
        getView().showGeoServicesDeniedDialog();
    }

    private void showCurrentView()
    {
        // Every page gets its content and images from here, chosen between commercial and home
        // variants, and the toolbar is cleared after any page.
        switch (mFlowController.getCurrentPage())
        {
            case PUSH_NOTIFICATION_PAGE:
                getView().showPushPermissionView();
                getView().setPushImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_push_notifications_illustration
                        : R.drawable.push_notifications_illustration);
                break;
            case GEO_FENCE_ARMING_REMINDER:
                getView().showArmingRemindersView(mNewUserSetupData.isCommercial() ? R.string.new_user_setup_geo_fence_arming_reminder_commercial_description
                        : R.string.new_user_setup_geo_fence_arming_reminder_home_description);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showGeoLocationPermissionView();
                getView().setGeoImage(mNewUserSetupData.isCommercial() ? R.drawable.comm_geo_services_illustration
                        : R.drawable.geo_services_illustration);
                break;
            case ADVANCED_GEO_FENCE_PAGE:
                // Must run before updateRadiusText, because it creates mFence on the first visit.
                loadGeoFenceData();
                getView().showGeoFenceView();
                setGeoData();
                if (!StringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress()))
                {
                    getView().showAddressInfo(mNewUserSetupData.getStreetAddress());
                }
                getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
                break;
            case NOTIFICATION_SUBSCRIPTION:
                loadNotificationData();
                getView().showNotificationSubscriptionView();
                getView().setNotificationSubscriptionAdapter(mNotificationAdapterItems);
                break;
            case SUMMARY_PAGE:
                getView().showSummaryView();
                setSummaryData();
                break;
            case WELCOME_PAGE:
                getView().showWelcomeView();
                setWelcomeData();
                break;
        }
        getView().clearToolbar();
    }

    private void setWelcomeData()
    {
        if (mNewUserSetupData.isCommercial())
        {
            getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_commercial_description);
            getView().setWelcomeImage(R.drawable.comm_complete_illustration);
        }
        else
        {
            getView().setWelcomeDescriptionText(R.string.new_user_setup_welcome_page_home_description);
            getView().setWelcomeImage(R.drawable.migration_complete_illustration);
        }
    }

    private void setGeoData()
    {
        if (mNewUserSetupData.isCommercial())
        {
            getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_commercial_header);
            getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_commercial_description);
        }
        else
        {
            getView().setGeoTitleText(R.string.new_user_setup_confirm_geo_fence_home_header);
            getView().setGeoDescriptionText(R.string.new_user_setup_confirm_geo_fence_home_description);
        }
    }

    private void setSummaryData()
    {
        if (mNewUserSetupData.isCommercial())
        {
            getView().setSummaryDescriptionText(R.string.new_user_setup_complete_commercial_description);
            getView().setSummaryImage(R.drawable.comm_complete_illustration);
        }
        else
        {
            getView().setSummaryDescriptionText(R.string.new_user_setup_complete_home_description);
            getView().setSummaryImage(R.drawable.migration_complete_illustration);
        }
    }

    private void loadGeoFenceData()
    {
        //Min Radius
        mMinRadius = (int) (mNewUserSetupData.getMinRadius() > 0 ? mNewUserSetupData.getMinRadius() :
                mIsMetric ? MINIMUM_GEO_FENCE_RADIUS : MILE_IN_METERS);

        //Default Radius
        mDefaultRadius = (int) (mNewUserSetupData.getDefaultRadius() > 0 ? mNewUserSetupData.getDefaultRadius() :
                mIsMetric ? MINIMUM_GEO_FENCE_RADIUS : MILE_IN_METERS);

        //Max Radius
        mMaxRadius = (int) (mNewUserSetupData.getMaxRadius() > 0 ? mNewUserSetupData.getMaxRadius() : (mIsMetric ? 150000 : MILE_IN_METERS * 100));

        // The fence is built only once. Later calls refresh the limits only, so an existing radius
        // is not re-clamped until the next updateRadius.
        if (mFence == null)
        {
            mFence = new GeoFenceItem();
            mUseFenceForLocation = false;
            mFence.setInsideRadiusMeters(mDefaultRadius);
        }

        // A coordinate of exactly 0.0 is treated as missing, so the saved location is only set
        // when address, latitude and longitude are all present.
        if (!StringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress())
                && mNewUserSetupData.getGeoFenceLatitude() != 0.0
                && mNewUserSetupData.getGeoFenceLongitude() != 0.0)
        {
            mSavedLocation = new LatLng(mNewUserSetupData.getGeoFenceLatitude(), mNewUserSetupData.getGeoFenceLongitude());
            // After onStop the user's center is kept, while mSavedLocation is still refreshed so
            // the return button keeps working.
            if (!mUseFenceForLocation)
            {
                mFence.setCenterLatitude(mNewUserSetupData.getGeoFenceLatitude());
                mFence.setCenterLongitude(mNewUserSetupData.getGeoFenceLongitude());
            }
        }
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData)
    {
        // Other response types are ignored by this presenter.
        if (response instanceof StartTrackingPhoneResponse)
        {
            handleStartTrackingPhoneResponse((StartTrackingPhoneResponse)response);
        }
    }

    private void handleStartTrackingPhoneResponse(StartTrackingPhoneResponse response)
    {
        // The view must also implement LocationServiceEnabler for these casts. The password is
        // saved before the location service is started.
        mGeoFenceId = response.getGeoFenceId();
        //saving password to start location service.
        ((LocationServiceEnabler) getView()).saveGeoFencePassword(response.getGeoDevicePassword());
        ((LocationServiceEnabler) getView()).startLocationService();
    }

    @Override
    public void returnToAddressPressed()
    {
        // The return control is made visible only by cameraPositionChanged, and only while
        // mSavedLocation is set.
        getView().animateCameraLatLngTo(mSavedLocation);
        getView().setReturnToSavedAddressGone();
    }

    @Override
    public void myLocationPressed()
    {
        // The result is kept in mCurrentLocation, which setupFirstLocation reads right after
        // calling this method; a null result leaves the fence and camera unchanged.
        mCurrentLocation = getLastKnownLocation();
        if (mCurrentLocation != null)
        {
            mFence.setCenterLatitude(mCurrentLocation.latitude);
            mFence.setCenterLongitude(mCurrentLocation.longitude);
            getView().animateCameraLatLngTo(mCurrentLocation);
        }
    }

    private LatLng getLastKnownLocation()
    {
        LatLng latLng = null;
        // A null provider, or no cached fix for that provider, yields null.
        if (mProvider != null)
        {
            Location location = mLocationManager.getLastKnownLocation(mProvider);
            if (location != null)
            {
                latLng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return latLng;
    }

    @Override
    public void increaseRadiusPressed()
    {
        int newRadius;
        // The step is added and then clamped. Example in imperial mode: 1609 + 160 = 1769 m, which
        // stays if it is within the maximum. The circle size is then recomputed at the current
        // zoom.
        newRadius = mFence.getInsideRadiusMeters() + (int) (mIsMetric ? KILOMETER_CHANGE :
                MINUTE_CHANGE);
        updateRadius(newRadius);
        int circleRadius = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(),
                mFence.getInsideRadiusMeters(), mLastZoomLevel);
        getView().updateGeoFenceSize(circleRadius);
        getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
    }

    @Override
    public void decreaseRadiusPressed()
    {
        int newRadius;
        // Going below the minimum clamps to it. Example in imperial mode: 1609 - 160 = 1449, which
        // is less than 1609, so the radius stays 1609.
        newRadius = mFence.getInsideRadiusMeters() - (int) (mIsMetric ? KILOMETER_CHANGE :
                MINUTE_CHANGE);
        updateRadius(newRadius);
        int circleRadius = GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(),
                mFence.getInsideRadiusMeters(), mLastZoomLevel);
        getView().updateGeoFenceSize(circleRadius);
        getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
    }

    @Override
    public void radiusTextPressed()
    {
        getView().clearRadiusText();
    }

    @Override
    public void radiusEntered(String radius)
    {
        // Uses the text before the first space, so "2.5 mi" becomes "2.5", which converts to 2.5 ×
        // 1609.34 = 4023 m and is then clamped. After that the camera zooms to fit the new radius.
        String currentTextValue = radius.split(" ")[0];
        updateRadius(convertToRadiusMeters(currentTextValue));
        getView().updateRadiusText(mFence.getInsideRadiusMeters(), mIsMetric);
        getView().updateGeoFenceSize(
                GeoUtils.calculateCircleRadius(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters(), mLastZoomLevel));
        getView().animateCameraZoomTo(
                GeoUtils.getZoomLevel(mFence.getCenterLatitude(), mFence.getInsideRadiusMeters()));
        getView().hideKeyboard();
    }

    private int convertToRadiusMeters(String radiusMetersText)
    {
        double radiusMeters;
        try
        {
            double radiusReading = Double.valueOf(radiusMetersText);
            // The value is truncated to whole meters; for example 1.7 km gives 1700 m.
            radiusMeters = (int) (radiusReading * (mIsMetric ? KILOMETER_IN_METERS : MILE_IN_METERS));
        }
        catch (NumberFormatException e)
        {
            // Text that does not parse falls back to 1500 m metric or 1609 m imperial.
            radiusMeters = (int) (mIsMetric ? MINIMUM_GEO_FENCE_RADIUS : MILE_IN_METERS);
        }
        return (int) radiusMeters;
    }

    @Override
    public void setupLocationManager(LocationManager locationManager,
                                     Runnable locateTimeoutRunnable)
    {
        mLocationManager = locationManager;
        // Coarse, low-power criteria. Because enabledOnly is true, mProvider is null when no
        // matching provider is enabled.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        mProvider = mLocationManager.getBestProvider(criteria, true); // get the best provider (GPS or Network)

        mLocateTimeoutRunnable = locateTimeoutRunnable;
    }

    /**
     * Posts the timeout runnable to fire after 30 s unless a location callback cancels it first.
     * Nothing happens when no provider was found.
     */
    public void requestNewLocation()
    {
        if (mProvider != null)
        {
            getView().removeLocationUpdates(mProvider);
            mHandler.postDelayed(mLocateTimeoutRunnable, mLocateTimeout);
        }
    }

    @Override
    public void locationChangedCalled(Location location)
    {
        // Any callback cancels the pending timeout, even one with a null location.
        mHandler.removeCallbacks(mLocateTimeoutRunnable);
        if (location != null)
        {
            getView().animateCameraLatLngTo(new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    @Override
    public void setupFirstLocation()
    {
        // Three sources for the first camera position, in priority order: the fence kept from
        // before onStop, the saved address with a zoom fitted to the radius, then the device's
        // last known location.
        if (mUseFenceForLocation)
        {
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(), mLastZoomLevel,
                    mFence.getInsideRadiusMeters());
        }
        else if (!StringUtils.isNullOrEmpty(mNewUserSetupData.getStreetAddress()))
        {
            moveCameraUpdateFence(mFence.getCenterLatitude(), mFence.getCenterLongitude(),
                    GeoUtils.getZoomLevel(mFence.getCenterLatitude(),
                            mFence.getInsideRadiusMeters()), mFence.getInsideRadiusMeters());
        }
        else
        {
            // If no cached device location exists, the camera is not moved here.
            requestNewLocation();
            myLocationPressed();
            if (mCurrentLocation != null)
            {
                moveCameraUpdateFence(mCurrentLocation.latitude, mCurrentLocation.longitude,
                        GeoUtils.getZoomLevel(mFence.getCenterLatitude(),
                                mFence.getInsideRadiusMeters()), mFence.getInsideRadiusMeters());
            }
        }
    }

    private void moveCameraUpdateFence(double lat, double lng, float zoomLevel,
                                       int insideRadiusMeters)
    {
        getView().moveCameraPositionTo(new LatLng(lat, lng), zoomLevel);
        // The circle size depends on both latitude and zoom, so it is computed for the position
        // just moved to.
        int circleRadius = GeoUtils.calculateCircleRadius(lat, insideRadiusMeters, zoomLevel);
        getView().updateGeoFenceSize(circleRadius);
    }

    @Override
    public void cameraPositionChanged(CameraPosition position, float maxZoomLevel)
    {
        // The fence center always follows the camera target, so continue saves wherever the map is
        // centered.
        mFence.setCenterLatitude(position.target.latitude);
        mFence.setCenterLongitude(position.target.longitude);

        if (mSavedLocation != null)
        {
            // Example: saved (40.0, -75.0) and target (40.0003, -75.0004) differ by less than
            // 0.0005 on both axes, so the return control is hidden.
            if (Math.abs(position.target.longitude - mSavedLocation.longitude) < ONES
                    && Math.abs(position.target.latitude - mSavedLocation.latitude) < ONES)
            {
                getView().setReturnToSavedAddressGone();
            }
            else
            {
                getView().setReturnToSavedAddressVisible();
            }
        }

        // Zoom outside the range from minZoomLevel to maxZoomLevel is animated back to the nearest
        // limit.
        float minZoomLevel = GeoUtils.getMinZoomLevel(mFence.getCenterLatitude(), mIsMetric);
        if (position.zoom > maxZoomLevel)
        {
            getView().animateCameraZoomTo(maxZoomLevel);
        }

        else if (position.zoom < minZoomLevel)
        {
            getView().animateCameraZoomTo(minZoomLevel);
        }

        // The circle is resized only when the zoom changes; a pan at the same zoom keeps the
        // previous size.
        if (position.zoom != mLastZoomLevel)
        {
            mLastZoomLevel = position.zoom;
            int circleRadius = GeoUtils.calculateCircleRadius(position.target.latitude,
                    mFence.getInsideRadiusMeters(), mLastZoomLevel);
            getView().updateGeoFenceSize(circleRadius);
        }
    }

    /**
     * Clamps to the range from mMinRadius to mMaxRadius and stores the result. Example: with
     * limits 1500 and 150000, a value of 200000 is stored as 150000.
     */
    private int updateRadius(int newRadius)
    {
        if (newRadius < mMinRadius)
        {
            mFence.setInsideRadiusMeters(mMinRadius);
            newRadius = mMinRadius;
        }
        else if (newRadius > mMaxRadius)
        {
            mFence.setInsideRadiusMeters(mMaxRadius);
            newRadius = mMaxRadius;
        }
        else
        {
            mFence.setInsideRadiusMeters(newRadius);
        }
        return newRadius;
    }

    private void loadNotificationData()
    {
        // Built once, so checked states survive when the page is shown again.
        // getNotificationSubscriptions must be non-null by the time this page is shown.
        if (mNotificationAdapterItems == null)
        {
            mNotificationAdapterItems = new ArrayList<>(mNewUserSetupData.getNotificationSubscriptions().size());
            for (NotificationSubscription notification : mNewUserSetupData.getNotificationSubscriptions())
            {
                mNotificationAdapterItems.add(new NotificationSubscriptionAdapterItem(notification));
            }
        }
        // Only the first matching subscription updates the text.
        if (mFlowController.hasAcceptedArmingReminders())
        {
            for (NotificationSubscription notification : mNewUserSetupData.getNotificationSubscriptions())
            {
                // 3 is the arming reminder notification type
                if (notification.getNotificationType() == 3)
                {
                    getView().updateArmingReminderNotificationText(notification);
                    break;
                }
            }
        }
    }

    @Override
    public void notificationAdapterItemSelected(
            NotificationSubscriptionAdapterItem notificationAdapterItem, boolean isChecked)
    {
        // Mutates the shared item in mNotificationAdapterItems, which continueButtonPressed reads
        // to build the subscription request.
        notificationAdapterItem.setChecked(isChecked);
    }

}
