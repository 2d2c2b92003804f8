/*
 * Defines the view contract that the doorbell presenter drives, in three groups. Actions open
 * dialogs and screens or launch other pages. Updates push the camera list and preview images.
 * State queries let the presenter ask about permissions, Wi-Fi and streaming support before it
 * decides what to show. Every recovery-related call carries a DoorbellRecoveryInfo from the
 * presenter, so the view acts on the data it is handed.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellPresenter;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

import java.util.List;

/**
 * Binding AlarmView to DoorbellPresenter ties this view type to that presenter type.
 */
public interface DoorbellView extends AlarmView<DoorbellPresenter>
{
    /*
     * Interface actions
     */
    void showNoCamerasDialog();
    void selectCamera(int cameraId);
    void showStreamingNotSupportedDialog();
    void launchDoorbellSelection();
    void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo);
    /**
     * The boolean chooses whether the recovery button is shown or hidden; the recovery info is
     * passed either way.
     */
    void showCameraRecoveryButton(boolean show, DoorbellRecoveryInfo recoveryInfo);
    void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo);
    void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo);
    void showDoorbellInstallationView(DoorbellRecoveryInfo recoveryInfo);
    void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo);
    void launchInstallFragment();
    /**
     * Takes the device id so the call screen opens for a specific doorbell.
     */
    void launchDoorbellCallActivity(int deviceId);
    void launchNotificationPage();
    void launchDoorbellNotificationWebView();
    void showInsufficientStreamingPermissionsTextView();
    void showInsufficientStreamingPermissionsDialog();
    /**
     * Takes both id and name so the settings screen needs no lookup of its own.
     */
    void launchSettingsFragment(int deviceId, String deviceName);

    /*
     * Interface updates
     */
    void updateCameraItemList(List<CameraListItem> cameraList);
    void handleCameraPreviewImage(CameraListItem camera);

    /*
     * Interface states
     */
    boolean hasStreamingPermission();
    boolean hasNotificationsPermission();
    boolean hasSettingsPermission();
    boolean hasDoorbellCameraListPermissions();
    boolean hasStartInstallationPermission();
    boolean isConnectedToWifi();
    boolean deviceSupportsStreaming();
    Triplet<String, String, String> getWifiNetworkInfo();
    void displayUiForNoCameras(boolean noCameras);
    /**
     * The first flag toggles the notification layout and the second controls the chevron
     * separately.
     */
    void showNotificatonLayout(boolean show, boolean hideChevron);
    String getSsid();
    void showSettingsMenuItem(boolean value);
}
