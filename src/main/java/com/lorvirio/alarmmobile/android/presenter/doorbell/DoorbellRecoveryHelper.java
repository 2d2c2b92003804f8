/*
 * Runs the doorbell recovery steps as three methods, each called by the presenter after a user
 * action. The recovery warning opens the recovery dialog; its OK checks Wi-Fi and asks the user to
 * confirm the network; the confirm OK reads network details and opens installation. The helper
 * keeps no state: one recovery info object is passed through the steps and collects the device
 * name, the SSID and the network details along the way. Every view action goes through the
 * listener.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

/**
 * Drives the doorbell recovery flow: recovery dialog, Wi-Fi checks and the hand-off to installation.
 */
public class DoorbellRecoveryHelper {

    /**
     * Does nothing when no response is held, or when its recovery info is absent or not meant to
     * be shown.
     */
    public void cameraRecoveryWarningClicked(DoorbellRecoveryHelperListener listener, GetDoorbellCameraListResponse lastResponse, CameraListItem doorbellAtPosition) {
        if(lastResponse != null) {
            final DoorbellRecoveryInfo recoveryInfo = lastResponse
                    .getDoorbellRecoveryInfo();

            if (recoveryInfo != null && recoveryInfo.showRecoveryInfo()) {
                recoveryInfo.setDeviceName(doorbellAtPosition);
                listener.showCameraRecoveryDialog(recoveryInfo);
            }
        }
    }

    /**
     * A null recovery info ends the flow. On Wi-Fi, the current SSID is stored in the info before
     * the confirm dialog receives it.
     */
    public void recoveryDialogOkClicked(DoorbellRecoveryHelperListener listener, DoorbellRecoveryInfo recoveryInfo) {
        if(recoveryInfo != null) {
            if (listener.isConnectedToWifi()) {
                final String ssid = listener.getSsid();
                AlarmLogger.d("Connected to wifi - SSID: " + ssid);

                recoveryInfo.setSsid(ssid);

                listener.showConfirmWifiNetworkDialog(recoveryInfo);
            } else {
                AlarmLogger.d("Not connected to wifi");
                listener.showNotConnectedToWifiDialog(recoveryInfo);
            }
        }
    }

    public void confirmWifiDialogOkClicked(DoorbellRecoveryHelperListener listener, DoorbellRecoveryInfo recoveryInfo) {
        // The connection is checked again because it can change between the two dialogs.
        if(listener.isConnectedToWifi()){
            Triplet<String,String,String> dhcpInfo;

            try {
                dhcpInfo = listener.getWifiNetworkInfo();
            } catch (AlarmException e) {
                return;
            }

            if(dhcpInfo == null){
                AlarmLogger.w("Failed to obtain network information while recovering doorbell");
                listener.showFailedToRetrieveNetworkInfoDialog(recoveryInfo);
            }
            else {
                // The triplet's left, middle and right values go to setWifiInfo in that order.
                recoveryInfo.setWifiInfo(dhcpInfo.left, dhcpInfo.middle, dhcpInfo.right);
                listener.showDoorbellInstallationView(recoveryInfo);
            }
        }
        else {
            listener.showNotConnectedToWifiDialog(recoveryInfo);
        }
    }

    /**
     * Implemented by DoorbellPresenterImpl, which forwards each call to its view when one is
     * attached.
     */
    public interface DoorbellRecoveryHelperListener {
        void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo);
        void showDoorbellInstallationView(DoorbellRecoveryInfo recoveryInfo);
        boolean isConnectedToWifi();
        void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo);
        void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo);
        String getSsid();
        Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException;
        void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo);
    }
}
