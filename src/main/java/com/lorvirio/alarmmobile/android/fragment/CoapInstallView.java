/*
 * Declares what CoapInstallPresenter can ask of its view while installing a device. It covers
 * queries about OS level, permissions and location services, and commands that show each page or
 * dialog of the install flow with the data it needs. It also has accessors that hand the presenter
 * the push-notification manager, the Wi-Fi manager and files. An implementing fragment answers the
 * boolean queries, and the presenter uses those answers to choose which show method to call next.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.CoapInstallPresenter;
import com.lorvirio.alarmmobile.android.util.AlarmWifiManager;
import com.lorvirio.alarmmobile.android.util.PushNotificationManager;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;
import com.lorvirio.alarmmobile.android.webservice.response.WifiProvisionItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface CoapInstallView extends AlarmView<CoapInstallPresenter> {
    /**
     * These boolean queries report device and permission state without changing any UI.
     */
    boolean isDeviceApi23AndUp();
    boolean doesAppHaveLocationPermission();
    void showSystemLocationPermissionPrompt();
    void takeUserToLocationServicesSettingsPage();
    void showLocationPermissionMessage();
    void showLocationPermissionDeniedToast();
    boolean locationServicesEnabled();
    void showEnableLocationServicesDialog();
    void showInitialPage();
    void launchAdditionalInformationPage();
    boolean hasViewChangeCameraSettingsPermission();
    boolean hasInternalBetaPermission();
    boolean hasPushNotificationPermission();
    void showEnablePushNotificationPage();
    void showInstallLocationPage();
    String getCameraName();
    void showBeginInstallationPage(String cameraName);
    void exitInstallation();
    /**
     * Takes a flag so the same call both blocks and unblocks user input.
     */
    void blockUI(boolean block);
    void showStartInstallationError(String failureReason);
    void showSpinnerPage(int title);
    void showWifiSelectionPage(List<String> wifiSSIDs);
    /**
     * The two flags say whether the page must ask for a password and whether it must run
     * provisioning. The recovery info is passed through alongside them.
     */
    void showPasswordAndProvisioningPage(boolean needPassword, boolean needProvision, DoorbellRecoveryInfo info);
    void showRestartProcessPage();
    void updateRestartPage(String currentAttemptStr);
    WifiProvisionItem getProvisionDetails();
    void showSwitchToWorkingNetworkPage();
    void attemptToFindLocalIpAvailable(ArrayList<String> ipAddresses, String description);
    void showNoConnectionToDoorbellPage();
    void showRedGreenFlashingPage();
    void showSelectSkybellPage(List<String> skybells);
    void showAdvancedCameraRecoveryDialog(String title, String message);
    void showRecordingSchedulePage(List<RecordingsListItem> schedules);
    void showConfirmationWaitingPage();
    /**
     * Takes the update time in milliseconds as a double, plus a text form of the time still to go.
     */
    void updateConfirmationWaitingPage(double updateTimeMs, String timeToGoStr);
    void showSuccessPage();
    void showWarningMessage(String info);
    void showExitConfirmation();
    /**
     * These accessors give the presenter the platform helpers it needs, so it does not build them
     * itself.
     */
    PushNotificationManager getPushManager();
    AlarmWifiManager getWifiManager();
    File getFileWithName(String path);
    void showNeedNameError();
}
