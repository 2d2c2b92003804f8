/*
 * Runs a multi-page wizard that migrates push and location settings to a device the user picks. A
 * flow controller holds the current page. Each button or dialog callback updates the shared state,
 * which is the push and geo success flags, the remove-device flag and the last radio selection. It
 * then moves the controller forward or back and calls showCurrentView to draw the page that is now
 * current. The first time the summary page is shown, it sends one migration request through the
 * client. The reply comes back through onUpdate, which merges the server results into the same
 * flags and redraws the summary. onCreate must run before any other callback, because it creates
 * the controller they all read.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.presenter;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.feature.userengagement.common.view.LocationServiceEnabler;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingMigrationPageEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationDeviceTypeEnum;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.AppSettingsMigrationFlowController;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.businessobject.PushGeoDevice;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClient;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.client.AppSettingMigrationClientImpl;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.ui.view.AppSettingMigrationView;
import com.lorvirio.alarmmobile.android.feature.userengagement.migration.webservice.response.MigrateAppSettingsResponse;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.businessobject.NewUserSetupData;
import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.permission.NewUserSetupPermissionChecker;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.view.BaseRadioButtonLayout;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.google.firebase.iid.FirebaseInstanceId;

/**
 * App settings migration process
 * <p>
 * * In addition to handling the client calls and data, the presenter decides which view to show to the user based on the
 * * status of the app
 */


public class AppSettingMigrationPresenterImpl extends AlarmPresenterImpl<AppSettingMigrationView, AppSettingMigrationClient>
        implements AppSettingMigrationPresenter {

    /**
     * Holds the current page; each page change goes through goToNextPage or goBackAPage and is
     * followed by showCurrentView.
     */
    private AppSettingsMigrationFlowController mFlowController;
    /**
     * Both success flags start true in onCreate and are only ever cleared afterwards: by a
     * decline, by a single-type device choice, by an empty token, or by a false server result
     * merged with &=. A false value can therefore come from the user or from the server.
     */
    private boolean mPushSucceeded;
    private boolean mGeoSucceeded;
    /**
     * Only read when the user picks option 0 on the start page with sufficient permissions.
     */
    private NewUserSetupData mNewUserSetupData;
    /**
     * Options for the select-device radio list; the selection listener searches this array with
     * equals to recover the chosen index.
     */
    private PushGeoDevice[] mPushGeoDevices;
    /**
     * Set only by the select-device listener; the request and the summary read its type and id.
     */
    private PushGeoDevice mSelectedPushGeoDevice;
    /**
     * Ensures the summary page sends its request only once; after a response, any redraw of the
     * summary uses the stored flags instead of sending again.
     */
    private boolean mReceivedResponse;
    /**
     * True only when option 0 was chosen on the remove-device page; it is passed on in the summary
     * request.
     */
    private boolean mRemoveDevice;

    /**
     * Index of the chosen radio option on the current page, where -1 means none. Most page changes
     * reset it to -1 first, so the next radio page starts with Continue disabled.
     */
    private int mLastSelection = -1;

    public AppSettingMigrationPresenterImpl(AlarmApplication alarmApplication) {
        super(alarmApplication);
    }

    /**
     * Sets up the flow controller and resets the migration state.
     */
    @Override
    public void onCreate() {
        mFlowController = new AppSettingsMigrationFlowController();
        mPushSucceeded = true;
        mGeoSucceeded = true;
        mReceivedResponse = false;
    }

    @Override
    protected AppSettingMigrationClient createClient() {
        // The presenter passes itself to the client, so client responses come back through
        // onUpdate.
        return new AppSettingMigrationClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    /**
     * Shows the view for the current page.
     */
    @Override
    public void onResume() {
        // Redrawing the current page restores the wizard position on resume; on the summary page
        // it also sends the request if no response has arrived yet.
        showCurrentView();
    }

    /**
     * @param pushGeoDevices the devices the user can choose from
     */
    @Override
    public void setPushGeoDevices(PushGeoDevice[] pushGeoDevices) {
        mPushGeoDevices = pushGeoDevices;
    }

    /**
     * Stores the data needed to start New User Setup.
     */
    @Override
    public void setNewUserSetupData(NewUserSetupData newUserSetupData) {
        mNewUserSetupData = newUserSetupData;
    }

    /**
     * A check is made on which page is currently being viewed and which selection was made. Then the appropriate step
     * is taken and moves onto the next view.
     */
    @Override
    public void continueButtonPressed() {
        boolean moveOnToNextScreen = true;
        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                // Option 0 on the start page skips migration: it opens New User Setup when
                // permissions and setup data allow. Otherwise it sends a request with both
                // migration flags false and an empty device id and token, then loads the
                // dashboard.
                if (mLastSelection == 0) {
                    // Check permissions before starting New User Setup
                    if (new NewUserSetupPermissionChecker().hasSufficientPermissions(
                            mAlarmApplication.getCustomerPermissionsPreferencesAdapter().getSelectedPermissionsManager())) {
                        // When the data is null, the case is logged and the code falls through to
                        // the request-and-dashboard path below.
                        if (mNewUserSetupData != null) {
                            getView().loadNewUserSetup();
                            return;
                        }
                        AlarmLogger.e("AppSettingsMigration trying to start New User Setup wizard with null NUSData. This should never be null.");
                    }
                    // The dashboard loads whether or not a client exists.
                    if (getClient() != null) {
                        getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                                false, false, VersionUtils.getPhoneDescription(), "", false, true, "");
                    }
                    getView().loadDashboard();
                    return;
                }
                // otherwise migration continues
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // device type is set and then view is assessed for what to show next
                mFlowController.setSelectedDeviceType(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
                switch (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType())) {
                    case PUSH_DEVICE:
                        // geo is not migrated for a push-only device
                        mGeoSucceeded = false;
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                    case GEO_DEVICE:
                        // push is not migrated for a geo-only device
                        mPushSucceeded = false;
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                    // All three branches make the same page move and return, so the shared step at
                    // the end of the method is not reached from here.
                    default:   /* PUSH_AND_GEO_DEVICE */
                        mLastSelection = -1;
                        mFlowController.goToNextPage();
                        showCurrentView();
                        return;
                }
            case PUSH_NOTIFICATION_PAGE:
                // record whether push permission was accepted
                mFlowController.setAcceptedPermission(mPushSucceeded);
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                // ask for location permission
                getView().showLocationPermissionRequestDialog();
                return;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                // user selected to remove device and set flag for api request
                mRemoveDevice = mLastSelection == 0;
                break;
            case SUMMARY_PAGE:
                // load dashboard
                getView().loadDashboard();
                return;
        }
        // after current page has been treated move onto next page
        mLastSelection = -1;
        mFlowController.goToNextPage();
        showCurrentView();
    }

    /**
     * Handles the back button and returns whether it was consumed.
     */
    @Override
    public boolean handleBackButton() {
        boolean handled;
        // Only the select-device page steps back. Every other page returns false, so the caller
        // must handle the back press itself.
        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_SELECT_DEVICE_PAGE:
                handled = true;
                mLastSelection = -1;
                mFlowController.goBackAPage();
                showCurrentView();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    @Override
    public void locationPermissionDialogAllowClicked() {
        // Allow does not set the geo flag, so a false set earlier, for example by choosing a
        // push-only device, is kept.
        mFlowController.setAcceptedPermission(mGeoSucceeded);
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void locationPermissionDialogDenyClicked() {
        // Deny clears only the geo flag; the wizard still moves to the next page.
        mGeoSucceeded = false;
        mFlowController.goToNextPage();
        showCurrentView();
    }

    @Override
    public void denyPermissionButtonPressed() {
        // Other pages have no flag to clear but still move forward.
        switch (mFlowController.getCurrentPage()) {
            case PUSH_NOTIFICATION_PAGE:
                mPushSucceeded = false;
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                mGeoSucceeded = false;
                break;
        }
        mFlowController.goToNextPage();
        showCurrentView();
    }

    /**
     * Presentation of the radio button list on the user interface is dependent on the current view
     */
    @Override
    public void loadRadioButtonLayoutData(String[] radioButtonOptions) {
        // Values for the two-option pages; the basic listener receives the id of the tapped
        // option, so 0 is the first option.
        Integer[] ids = new Integer[]{0, 1};

        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                getView().showRadioList(radioButtonOptions, ids, mLastSelection, false, getBasicRadioButtonListener());
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                // This page uses the devices themselves as values, so its listener receives a
                // PushGeoDevice rather than an index.
                getView().showRadioList(radioButtonOptions, mPushGeoDevices, mLastSelection, true, new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
                    @Override
                    public void onRadioButtonSelected(Object selectedValue) {
                        mSelectedPushGeoDevice = (PushGeoDevice) selectedValue;

                        // Recovers the index so a redraw can preselect the same device; if no
                        // entry is equal, mLastSelection keeps its previous value.
                        for (int i = 0; i < mPushGeoDevices.length; ++i) {
                            if (mPushGeoDevices[i].equals(mSelectedPushGeoDevice)) {
                                mLastSelection = i;
                                break;
                            }
                        }
                        getView().enableContinueButton(true);
                    }
                });
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                getView().showRadioList(radioButtonOptions, ids, mLastSelection, true, getBasicRadioButtonListener());
                break;
        }
    }

    private BaseRadioButtonLayout.OnRadioButtonSelectedListener getBasicRadioButtonListener() {
        return new BaseRadioButtonLayout.OnRadioButtonSelectedListener() {
            @Override
            public void onRadioButtonSelected(Object selectedValue) {
                // The value is one of the Integer ids given to the list, unboxed to an int.
                mLastSelection = (int) selectedValue;
                getView().enableContinueButton(true);
            }
        };
    }

    /**
     * Handles responses delivered by the client.
     */
    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extraData) {
        // Responses of any other type are ignored.
        if (response instanceof MigrateAppSettingsResponse) {
            handleMigrateAppSettingsResponse((MigrateAppSettingsResponse) response);
        }
    }

    private void handleMigrateAppSettingsResponse(MigrateAppSettingsResponse migrateAppSettingsResponse) {
        // Set before the page check, so even a response that arrives on another page stops the
        // summary from sending a second request.
        mReceivedResponse = true;

        // Server results are merged and shown only while the summary page is current.
        if (mFlowController.getCurrentPage() == AppSettingMigrationPageEnum.SUMMARY_PAGE) {
            if (migrateAppSettingsResponse.getMigratePushNotificationResponse() != null) {
                // The &= keeps a false that was already set even if the server reports success:
                // true & false and false & true are both false.
                mPushSucceeded &= migrateAppSettingsResponse.getMigratePushNotificationResponse().getMigrationSucceeded();
            }
            if (migrateAppSettingsResponse.getMigrateGeoDeviceResponse() != null) {
                String password = migrateAppSettingsResponse.getMigrateGeoDeviceResponse().getPassword();
                // The geofence password is saved and the location service started only when the
                // server returns a non-empty password.
                if (!StringUtils.isNullOrEmpty(password)) {
                    ((LocationServiceEnabler) getView()).saveGeoFencePassword(password);
                    ((LocationServiceEnabler) getView()).startLocationService();
                }

                mGeoSucceeded &= migrateAppSettingsResponse.getMigrateGeoDeviceResponse().getMigrationSucceeded();
            }
            updateSummaryPage();
        }
    }

    /**
     * Shows the view for the current migration page.
     */
    private void showCurrentView() {
        // Draws the page the controller is on and sets the toolbar and Continue state for it; the
        // summary case may also start the migration request.
        switch (mFlowController.getCurrentPage()) {
            case MIGRATION_START_PAGE:
                getView().showMigrationStartPage();
                getView().clearToolbar();
                // Continue stays disabled until a radio option is chosen. If a selection already
                // exists, the button is left as it is, so redrawing the page on resume keeps it usable.
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case MIGRATION_SELECT_DEVICE_PAGE:
                getView().showSelectDevicePage();
                getView().showToolbarBackButton();
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case PUSH_NOTIFICATION_PAGE:
                getView().showPushNotificationPermissionPage();
                getView().clearToolbar();
                break;
            case GEO_DEVICE_PERMISSION_PAGE:
                getView().showGeoDevicePermissionPage();
                getView().clearToolbar();
                break;
            case MIGRATION_REMOVE_DEVICE_PAGE:
                getView().showMigrationRemoveDevicePage();
                getView().clearToolbar();
                if (mLastSelection < 0) {
                    getView().enableContinueButton(false);
                }
                break;
            case SUMMARY_PAGE:
                getView().showSummaryPage();
                getView().clearToolbar();

                // On the first summary visit the request goes out; on later visits, such as a
                // resume after the reply arrived, the stored results are shown.
                if (!mReceivedResponse) {
                    // Get token from Firebase
                    String token = FirebaseInstanceId.getInstance().getToken();
                    // A missing token is sent as an empty string and counts as a failed push
                    // migration.
                    if (StringUtils.isNullOrEmpty(token)) {
                        token = "";
                        mPushSucceeded = false;
                    }

                    // The spinner stays visible until updateSummaryPage hides it when the response
                    // arrives.
                    getView().showProgressBar(true);

                    if (getClient() != null) {
                        // The push argument is true only when the flag is true and the token is
                        // non-empty. Since an empty token already clears the flag above, this
                        // equals mPushSucceeded.
                        getClient().sendMigrationSettingsRequest(mAlarmApplication.getSelectedCustomerId(),
                                !mPushSucceeded || StringUtils.isNullOrEmpty(token) ? false : true, mGeoSucceeded,
                                VersionUtils.getPhoneDescription(), mSelectedPushGeoDevice.getDeviceId(), mRemoveDevice, false, token);
                    } else {
                        AlarmLogger.e("getClient() for AppSettingPresenterImpl was null");
                    }
                } else {
                    updateSummaryPage();
                }
                break;
        }
    }

    /**
     * Success needs only the flags that match the chosen device type. For example, a push-and-geo
     * device with push true and geo false shows failure with (true, false). A type matching none
     * of the three cases also falls through to failure.
     */
    private void updateSummaryPage() {
        getView().showProgressBar(false);
        getView().setSummaryItemsVisibility(AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()));
        if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.PUSH_DEVICE && mPushSucceeded) {
            getView().showSummarySuccess();
        } else if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.GEO_DEVICE && mGeoSucceeded) {
            getView().showSummarySuccess();
        } else if (AppSettingsMigrationDeviceTypeEnum.fromInt(mSelectedPushGeoDevice.getDeviceType()) == AppSettingsMigrationDeviceTypeEnum.PUSH_AND_GEO_DEVICE && mPushSucceeded && mGeoSucceeded) {
            getView().showSummarySuccess();
        } else {
            getView().showSummaryFailure(mPushSucceeded, mGeoSucceeded);
        }
    }
}
