/*
 * Presents the doorbell camera screen: it holds the latest camera list response, tracks which
 * camera is selected, and tells the view what to show for that camera, the recovery button, the
 * settings item and the notification layout. onStart first reuses a list response cached in the
 * application and draws from it, then asks the client for a fresh list. Each new list response
 * that reaches onUpdate replaces the held one, has the selection clamped to the new list, and
 * triggers a redraw and a preview image. A device id passed to setDeviceId becomes a list position
 * at the next position lookup and is then cleared to -1. The recovery flow runs in a
 * DoorbellRecoveryHelper, which calls back through the listener methods at the end; most of them
 * do nothing, return a fallback or throw AlarmException when no view is attached.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DoorbellFragment;
import com.lorvirio.alarmmobile.android.fragment.DoorbellView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmException;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.Triplet;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;
import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

public class DoorbellPresenterImpl extends AlarmPresenterImpl<DoorbellView, DoorbellClient> implements DoorbellPresenter, DoorbellRecoveryHelper.DoorbellRecoveryHelperListener {

    /**
     * Set in onStart from the application cache and replaced in onUpdate when a different list
     * arrives; the list lookups below read it directly.
     */
    private GetDoorbellCameraListResponse mLatestResponse;

    /**
     * Device id requested through setDeviceId, and -1 once it has been turned into a position;
     * until then it is kept only as a pending lookup.
     */
    private int mDeviceId;

    private final DoorbellRecoveryHelper mDoorbellRecoveryHelper;

    /**
     * Index into the camera list of the camera on screen; changed by swipes through
     * setSelectedPosition and clamped on list refresh by getPositionWithinBounds.
     */
    private int mSelectedPosition = 0;

    public DoorbellPresenterImpl(AlarmApplication application) {
        super(application);
        mDoorbellRecoveryHelper = new DoorbellRecoveryHelper();
    }

    @Override
    public void startDoorbellStream() {
        // Permission is checked before device support, so a user without permission sees the
        // permission dialog even on a device that can't stream; when the position holds no camera,
        // nothing is launched and no dialog is shown.
        if (getView().hasStreamingPermission()) {
            if (getView().deviceSupportsStreaming()) {
                if (getDoorbellAtPosition() != null) {
                    getView().launchDoorbellCallActivity(getDoorbellAtPosition().getDeviceId());
                }
            }
            else { getView().showStreamingNotSupportedDialog(); }
        }
        else { getView().showInsufficientStreamingPermissionsDialog(); }
    }

    /**
     * Returns null and logs a warning when the position is outside the list, e.g. position 3 in a
     * two-camera list, or -1. Each call resolves any pending device id through getCurrentPosition.
     */
    private CameraListItem getDoorbellAtPosition() {
        int currentPosition = getCurrentPosition();
        CameraListItem doorbellAtPosition;

        if (currentPosition >= 0 && currentPosition < mLatestResponse.getDoorbellCameraList().size()) {
            doorbellAtPosition = mLatestResponse.getDoorbellCameraList().get(currentPosition);
        }
        else {
            AlarmLogger.w("Doorbell at position: " + getCurrentPosition() + " is null \n Doorbell list size: " + mLatestResponse.getDoorbellCameraList().size());
            doorbellAtPosition = null;
        }
        return doorbellAtPosition;
    }

    private int getCurrentPosition() {
        // Example: after setDeviceId(42), with camera 42 third in the list, the next call sets the
        // selection to 2 and clears the id, so later swipes are not replaced by the original
        // request.
        if (mDeviceId != -1) {
            mSelectedPosition = findPositionForCameraId(mDeviceId);
        }

        // The requested device is only looked up once; afterwards the selected position is kept.
        mDeviceId = -1;
        return mSelectedPosition;
    }

    /**
     * Linear scan for the first camera with this id; when none matches, the loop runs to the end
     * and returns the list size, which getDoorbellAtPosition treats as out of range.
     */
    private int findPositionForCameraId(int cameraId) {
        int position = 0;
        for (CameraListItem cameraItem : mLatestResponse.getDoorbellCameraList()) {
            if (cameraItem.getDeviceId() == cameraId) {
                break;
            }
            position ++;
        }

        return position;
    }

    @Override
    public void onStart(){
        final DoorbellView view = getView();
        if (view != null) {

            // The cache is only read when no response is held yet and the view may see the list,
            // so a response already received through onUpdate is kept.
            if(mLatestResponse == null && view.hasDoorbellCameraListPermissions()) {
                mLatestResponse = mAlarmApplication.getCachedResponse(GetDoorbellCameraListResponse.class);
            }

            DoorbellRecoveryInfo recoveryInfo = null;

            // Drawing from the held response lets the view show cameras before the request below
            // answers.
            if (mLatestResponse != null) {
                recoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
                initUi(view);
            }

            // With list permission, a fresh list is requested and the UI is rebuilt when it
            // arrives in onUpdate; without it, the no-cameras layout is shown, with the recovery
            // button only if the held response carries recovery info that asks to be shown.
            if (view.hasDoorbellCameraListPermissions()) {
                getClient().getDoorbellCameraList(mAlarmApplication.getSelectedCustomerId());
            }
            else {
                boolean hasStartInstallPermission = view.hasStartInstallationPermission();
                view.displayUiForNoCameras(hasStartInstallPermission);
                view.showCameraRecoveryButton(recoveryInfo != null && recoveryInfo.showRecoveryInfo(), recoveryInfo);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu() {
        // The settings item needs a held response with at least one camera and the settings
        // permission.
        getView().showSettingsMenuItem(mLatestResponse != null && mLatestResponse.getDoorbellCameraList().size() > 0 && getView().hasSettingsPermission());
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T response, Bundle extras){
        // Responses of other types are ignored.
        if (response instanceof GetDoorbellCameraListResponse) {
            // A response equal to the held one leaves the selection unchanged, but the view is
            // still redrawn and the preview fetched again below.
            if (!response.equals(mLatestResponse)) {
                mSelectedPosition = getPositionWithinBounds((GetDoorbellCameraListResponse)response);

                mLatestResponse = (GetDoorbellCameraListResponse)response;
            }
            final DoorbellView view = getView();
            if (view != null && view.hasDoorbellCameraListPermissions()) {
                initUi(view);
                getPreviewImage(view);
            }
        }
    }

    /**
     * Keeps the previous selection unless it is past the end of the new list; e.g. selection 4
     * with a new list of 3 cameras becomes 2. On an empty new list a nonzero selection becomes -1
     * and a selection of 0 is kept, and getDoorbellAtPosition reads both as no camera.
     */
    private int getPositionWithinBounds(GetDoorbellCameraListResponse newResponse) {
        int previouslySelectedPosition = mSelectedPosition;

        // If our previous selected position exceeds the bounds of our new number of cameras
        // we have to re-set our selected position to something in bounds.
        if (previouslySelectedPosition >= newResponse.getDoorbellCameraList().size() && previouslySelectedPosition != 0) {
            previouslySelectedPosition = newResponse.getDoorbellCameraList().size() - 1;
        }

        return previouslySelectedPosition;
    }

    @Override
    public void installButtonClicked() {
        getView().launchInstallFragment();
    }

    @Override
    public void notificationLayoutClicked(boolean showPushNotificationPage) {
        // True opens the push notification page; false opens the doorbell notification web view.
        if(showPushNotificationPage){
           getView().launchNotificationPage();
        } else {
           getView().launchDoorbellNotificationWebView();
        }
    }

    @Override
    public void setSelectedPosition(DoorbellView view, int position) {
        // Reselecting the current position does nothing, so no analytics event, preview fetch or
        // redraw happens.
        if (position != mSelectedPosition) {
            ADCAnalyticsUtilsActions.trackSwipeVideoDoorbell("Feature Screen");
            mSelectedPosition = position;
            getPreviewImage(view);
            initUi(view);
        }
    }

    @Override
    public void setDeviceId(int deviceId) {
        mDeviceId = deviceId;
    }

    @Override
    public void cameraRecoveryButtonClicked() {
        // The helper ignores a null response and only opens the dialog when the recovery info asks
        // to be shown; the camera at the current position supplies the device name.
        mDoorbellRecoveryHelper.cameraRecoveryWarningClicked(this, mLatestResponse, getDoorbellAtPosition());
    }

    @Override
    public void recoveryDialogOkButtonClicked(DoorbellRecoveryInfo recoveryInfo) {
        mDoorbellRecoveryHelper.recoveryDialogOkClicked(this, recoveryInfo);
    }

    @Override
    public void confirmWifiDialogOkClicked(DoorbellFragment doorbellFragment, DoorbellRecoveryInfo recoveryInfo) {
        mDoorbellRecoveryHelper.confirmWifiDialogOkClicked(this, recoveryInfo);
    }

    @Override
    public void settingsButtonClicked() {
        if(mLatestResponse.getDoorbellCameraList().size() == 0) {
            getView().showNoCamerasDialog();
        }

        // If there is only 1 camera, just show that one.
        if (mLatestResponse.getDoorbellCameraList().size() == 1) {
            if(getDoorbellAtPosition() != null) {
                getView().launchSettingsFragment(getDoorbellAtPosition().getDeviceId(),
                        getDoorbellAtPosition().getMacAddress());
            }
        }
        else {
            // Otherwise the selection screen opens, and the user picks the camera there.
            getView().launchDoorbellSelection();
        }
    }

    @Override
    public boolean isScrollEnabled() {
        // Swiping between cameras is enabled only with two or more cameras.
        return (mLatestResponse.getDoorbellCameraList().size() > 1);
    }

    /**
     * Without streaming permission a notice text takes the place of the preview; with it, a
     * preview is requested for the current camera, and skipped when the position holds no camera.
     */
    private void getPreviewImage(DoorbellView view) {
        if (view.hasStreamingPermission()) {
            CameraListItem camera = getDoorbellAtPosition();

            if (camera != null) {
                view.handleCameraPreviewImage(camera);
            }
        }
        else {
            view.showInsufficientStreamingPermissionsTextView();
        }
    }

    /**
     * Chooses between the camera layout and the no-cameras layout by whether the current position
     * holds a camera; on both paths the recovery button follows the response's recovery info.
     */
    private void initUi(DoorbellView view) {
        boolean hasStartInstallPermission = view.hasStartInstallationPermission();
        final DoorbellRecoveryInfo recoveryInfo = mLatestResponse.getDoorbellRecoveryInfo();
        final boolean showRecoveryInfo = (recoveryInfo != null) && recoveryInfo.showRecoveryInfo();

        if (getDoorbellAtPosition() != null) {
            view.updateCameraItemList(mLatestResponse.getDoorbellCameraList());
            view.showCameraRecoveryButton(showRecoveryInfo, recoveryInfo);
            // The pending device id was already cleared by the lookup in the condition above, so
            // this returns the stored selection.
            view.selectCamera(getCurrentPosition());
            view.showSettingsMenuItem(view.hasSettingsPermission());
            showNotificationLayoutIfShould(view);

        }
        else {
            view.displayUiForNoCameras(hasStartInstallPermission);
            view.showCameraRecoveryButton(showRecoveryInfo, recoveryInfo);
        }
    }

    /**
     * Maps the response flags to the two booleans of showNotificatonLayout: not subscribed, or
     * subscribed and paused, gives (true, true); subscribed without doorbell notifications set up
     * for this device gives (true, false); set up, or no notifications permission, gives (false,
     * false).
     */
    private void showNotificationLayoutIfShould(DoorbellView view) {
        if (view.hasNotificationsPermission()) {
            if (mLatestResponse.isSubscribedToPushNotifications()) {
                if(mLatestResponse.isPushNotificationsPaused()) {
                    view.showNotificatonLayout(true,true);
                } else if(mLatestResponse.isHasDoorbellNotificationsSetupForThisMobileDevice()) {
                    view.showNotificatonLayout(false,false);
                }
                else {
                    view.showNotificatonLayout(true,false);
                }
            }
            else {
                view.showNotificatonLayout(true,true);
            }
        }
        else {
            view.showNotificatonLayout(false,false);
        }
    }

    @Override
    protected DoorbellClient createClient() {
        // This presenter is passed in as the client's listener.
        return new DoorbellClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void showCameraRecoveryDialog(DoorbellRecoveryInfo recoveryInfo) {
        final DoorbellView view = getView();
        if(view != null){
            view.showCameraRecoveryDialog(recoveryInfo);
        }
    }

    @Override
    public void showDoorbellInstallationView(DoorbellRecoveryInfo recoveryInfo) {
        final DoorbellView view = getView();
        if(view != null){
            view.showDoorbellInstallationView(recoveryInfo);
        }
    }

    @Override
    public boolean isConnectedToWifi() {
        final DoorbellView view = getView();

        if(view == null){
            return false;
        }
        else {
            return view.isConnectedToWifi();
        }
    }

    @Override
    public void showConfirmWifiNetworkDialog(DoorbellRecoveryInfo recoveryInfo) {
        final DoorbellView view = getView();
        if(view != null){
            view.showConfirmWifiNetworkDialog(recoveryInfo);
        }
    }

    @Override
    public void showNotConnectedToWifiDialog(DoorbellRecoveryInfo recoveryInfo) {
        final DoorbellView view = getView();
        if(view != null){
            view.showNotConnectedToWifiDialog(recoveryInfo);
        }
    }

    @Override
    public String getSsid() {
        final DoorbellView view = getView();
        return (view == null) ? "" : view.getSsid();
    }

    @Override
    public Triplet<String, String, String> getWifiNetworkInfo() throws AlarmException {
        final DoorbellView view = getView();
        if(view == null){
            // DoorbellRecoveryHelper catches this and ends the recovery flow without showing a
            // dialog.
            throw new AlarmException("Doorbell view is null while attempting to get Wi-Fi network information");
        }
        else {
            return getView().getWifiNetworkInfo();
        }
    }

    @Override
    public void showFailedToRetrieveNetworkInfoDialog(DoorbellRecoveryInfo recoveryInfo) {
        final DoorbellView view = getView();
        if(view != null) {
            view.showFailedToRetrieveNetworkInfoDialog(recoveryInfo);
        }
    }
}
