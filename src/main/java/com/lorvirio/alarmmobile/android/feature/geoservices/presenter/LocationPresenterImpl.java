/*
 * Drives the location settings screen by keeping a small cached model of the geo-location settings
 * and repainting the view from it. User actions open dialogs or send pause, unpause or
 * start-tracking requests through the client, disabling the buttons while each one runs. A
 * successful request is followed by a forced settings fetch. That fetch lands in onUpdate, which
 * refreshes the cached flags and calls updateView. Failures and cancelled dialogs call updateView
 * directly, so the switch returns to the last known server state instead of staying where the user
 * left it.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter;

import android.os.Bundle;
import android.provider.Settings;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClient;
import com.lorvirio.alarmmobile.android.feature.geoservices.client.LocationClientImpl;
import com.lorvirio.alarmmobile.android.feature.geoservices.permission.GeoServicesPermissionsChecker;
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationView;
import com.lorvirio.alarmmobile.android.feature.geoservices.util.AndroidServiceManager;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;

public class LocationPresenterImpl extends AlarmPresenterImpl<LocationView, LocationClient> implements LocationPresenter {

    /**
     * These three flags mirror the latest settings response. doRefresh resets all of them to false
     * when no geofence password is stored.
     */
    private boolean mIsSubscribedToGeofencing;
    private boolean mTrackingPausedForCurrent;
    private boolean mTrackingLiveForOthers;

    /**
     * Non-null once any settings response has arrived. A non-forced refresh reuses it instead of
     * calling the server.
     */
    private GetGeoLocationSettingsResponse mLatestGeoSettingsResponse;

    /**
     * Set just before a pause request so onPauseUnpauseRequestSuccess knows whether to stop the
     * location service regardless of other trackers.
     */
    private boolean mDisableTrackingForDevice;

    /**
     * Evaluated once when the presenter is constructed. A permission change after that is not seen
     * until a new presenter is created.
     */
    public boolean mHasGeoServicesWritePermission = hasGeoServicesWritePermissions();

    public LocationPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    @Override
    protected LocationClient createClient() {
        return new LocationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onResumeCalled() {
        // Use cached settings if available.
        doRefresh(false);
    }

    //
    // User action callbacks
    //

    @Override
    public void geoServicesToggleButtonChecked() {
        getView().showEnableGeoServicesDialog();
    }

    @Override
    public void geoServicesToggleButtonUnchecked() {
        mDisableTrackingForDevice = false;
        // Unchecking pauses tracking only for the selected customer, and clears the device-wide
        // flag left by an earlier disable.
        doPauseUnpauseTrackingRequest(true, getSelectedCustomerId());
    }

    @Override
    public void enableGeoServicesDialogConfirmClicked() {
        getView().showLocationPermissionRequestDialog();
    }

    @Override
    public void enableGeoServicesDialogCancelClicked() {
        updateView();
    }

    @Override
    public void disableGeoServicesDialogConfirmClicked() {
        mDisableTrackingForDevice = true;
        // Device-wide disable sends 0 in place of the selected customer id.
        doPauseUnpauseTrackingRequest(true, 0);
    }

    @Override
    public void disableGeoServicesDialogCancelClicked() {
        updateView();
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        // A paused subscription is resumed with an unpause request; otherwise tracking is
        // registered from scratch and a device password comes back.
        if (mTrackingPausedForCurrent) {
            doPauseUnpauseTrackingRequest(false, getSelectedCustomerId());
        } else {
            doStartTrackingPhoneRequest();
        }
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        updateView();
    }

    @Override
    public void disableTrackingForDeviceButtonClicked() {
        getView().showDisableGeoServicesDialog();
    }

    @Override
    public void manageFencesButtonClicked() {
        getView().startManageFencesFragment();
    }

    @Override
    public void issuesRowClicked() {
        getView().startLocationIssuesFragment();
    }

    //
    // Api callbacks
    //

    @Override
    public void onPauseUnpauseRequestSuccess(boolean pause) {
        if (pause) {
            getView().showPauseTrackingSuccessToast();
            // After a pause, the location service is stopped either when the whole device was
            // disabled or when no other tracking is still live. Otherwise it keeps running for the
            // others.
            if (mDisableTrackingForDevice || !mTrackingLiveForOthers) {    // Should we disable the entire feature?
                getView().stopLocationService();
            }
        } else {
            getView().showUnpauseTrackingSuccessToast();
            getView().startLocationService();
        }

        // Forced so the cached flags reflect the change the server just accepted.
        doGeoLocationSettingsRequest(true);
    }

    @Override
    public void onPauseUnpauseRequestAuthenticationFailure(boolean pause) {
        if (pause) {
            getView().showPauseTrackingAuthenticationFailureToast();
        } else {
            getView().showUnpauseTrackingAuthenticationFailureToast();
        }
        // Repaints from the unchanged cached flags, undoing the user's switch flip.
        updateView();
    }

    @Override
    public void onPauseUnpauseRequestHttpFailure(boolean pause) {
        if (pause) {
            getView().showPauseTrackingHttpFailureToast();
        } else {
            getView().showUnpauseTrackingHttpFailureToast();
        }
        updateView();
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle requestExtras) {
        // The superclass handles the response first; only the two settings-related response types
        // are handled here.
        super.onUpdate(response, requestExtras);

        if (response instanceof GetGeoLocationSettingsResponse) {
            handleGetGeoLocationSettingsResponse((GetGeoLocationSettingsResponse) response);
        } else if (response instanceof StartTrackingPhoneResponse) {
            handleStartTrackingPhoneResponse((StartTrackingPhoneResponse) response);
        }
    }

    private void handleGetGeoLocationSettingsResponse(GetGeoLocationSettingsResponse response) {
        mLatestGeoSettingsResponse = response;
        mIsSubscribedToGeofencing = response.getSelfSubscribedToGeoLocation();
        mTrackingPausedForCurrent = response.getSelfPausedGeoLocation();
        mTrackingLiveForOthers = response.getAnyOtherGeoLocation();
        updateView();
    }

    private void handleStartTrackingPhoneResponse(StartTrackingPhoneResponse response) {
        getView().showStartTrackingSuccessToast();
        // The returned password is stored in the view. doRefresh checks for it, and pause or
        // unpause requests send it.
        getView().saveGeoFencePassword(response.getGeoDevicePassword());
        getView().startLocationService();


        doGeoLocationSettingsRequest(true);
    }

    //
    // Private helper methods
    //
    private void doGeoLocationSettingsRequest(boolean forceRequest) {

        // Buttons stay disabled until updateView runs after the response, or right away when the
        // cache is used.
        getView().disableGeoServicesButtons();
        if (forceRequest || mLatestGeoSettingsResponse == null) {
            getClient().doGetGeoLocationSettingsRequest(getSelectedCustomerId());
        } else {
            updateView();
        }
    }

    private void doPauseUnpauseTrackingRequest(boolean pause, int locationIssuesCustomerId) {
        getView().disableGeoServicesButtons();
        getClient().doPauseUnpauseTrackingRequest(
                VersionUtils.getDeviceUid(mAlarmApplication),
                VersionUtils.getHaiku(),
                getView().getGeoFencePassword(),
                locationIssuesCustomerId,
                pause);
    }

    private void doStartTrackingPhoneRequest() {
        getView().disableGeoServicesButtons();
        getClient().doStartTrackingPhoneRequest(getSelectedCustomerId(), VersionUtils.getPhoneDescription());
    }

    /**
     * With no stored geofence password, the device is treated as not tracking and the server is
     * not asked.
     */
    private void doRefresh(boolean skipCache) {
        //If no geofence password, then nothing to do
        if (getView().getGeoFencePassword() == null) {
            mIsSubscribedToGeofencing = false;
            mTrackingPausedForCurrent = false;
            mTrackingLiveForOthers = false;
            updateView();
        } else {
            doGeoLocationSettingsRequest(skipCache);
        }
    }

    private void updateView() {
        // The switch shows on only when subscribed and not paused; for example, subscribed but
        // paused shows off.
        getView().toggleGeoServicesSwitch(mIsSubscribedToGeofencing && !mTrackingPausedForCurrent);

        // Even after a request finishes, buttons stay disabled for users without write permission.
        if (mHasGeoServicesWritePermission) {
            getView().enableGeoServicesButtons();
        } else {
            getView().disableGeoServicesButtons();
        }

        if (mTrackingLiveForOthers) {
            getView().showDisableTrackingButton();
        } else {
            getView().hideDisableTrackingButton();
        }

        // Update the Location Issues Row
        AndroidServiceManager androidServiceManager = getView().getAndroidServiceManager();
        // The issues row appears if any one check fails: wifi off, location mode other than high
        // accuracy, or battery optimization on for the device or the app.
        boolean shouldShowLocationIssuesRow =
                !androidServiceManager.isWifiEnabled()
                        || Settings.Secure.LOCATION_MODE_HIGH_ACCURACY != androidServiceManager.getLocationServicesMode()
                        || androidServiceManager.isBatteryOptimizationOnForDevice()
                        || androidServiceManager.isBatteryOptimizationOnForApp();
        getView().showLocationIssuesRow(shouldShowLocationIssuesRow);
    }

    public static boolean hasGeoServicesWritePermissions() {
        PermissionsManager geoServicePermissionsManager =
                AlarmMobile.getApplicationInstance().getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager();

        return new GeoServicesPermissionsChecker().hasSufficientPermissions(geoServicePermissionsManager);
    }

    public int getSelectedCustomerId() {
        return mAlarmApplication.getSelectedCustomerId();
    }

    @Override
    public <T extends BaseTokenRequest> void onNoConnection(T request) {
        // When the view is gone, both the repaint and the superclass handling are skipped.
        if (getView() != null) {
            updateView();
            super.onNoConnection(request);
        }
    }
}
