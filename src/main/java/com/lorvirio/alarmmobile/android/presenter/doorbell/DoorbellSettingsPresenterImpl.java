/*
 * Drives the doorbell settings screen. On first start it requests the device's current settings
 * and its recording schedules. It keeps the settings response as an edit buffer that the setter
 * methods change in place, and onUpdate routes each arriving response by type into a cache and the
 * view. initSettings rebuilds the whole screen from the cached settings. Two flags record whether
 * the LED color or recording-schedule sub-layout is open, so save and back first close that
 * sub-layout, and only from the main layout does save send the edited response and close the
 * screen.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.util.LightsUtils;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;

public class DoorbellSettingsPresenterImpl extends AlarmPresenterImpl<DoorbellSettingsView, DoorbellSettingsClient> implements
        DoorbellSettingsPresenter {

    /**
     * True while the LED color sub-layout is shown; save, back and initSettings check it to return
     * to or restore that layout.
     */
    private boolean showingLedLayout = false;
    private boolean showingRecordingSchedules = false;
    /**
     * Null until the settings response arrives; afterwards the setters below change it in place
     * and saveSettings sends it back, so it holds the user's unsaved edits.
     */
    private GetCurrentDoorbellSettingsResponse latestResponse;
    private int deviceId;
    /**
     * Null until the schedules response arrives; kept so the schedules view can be filled again
     * when reopened or rebuilt.
     */
    private ArrayList<RecordingsListItem> recordingList;


    public DoorbellSettingsPresenterImpl(AlarmApplication application) {
        super(application);
    }

    @Override
    protected DoorbellSettingsClient createClient() {
        return new DoorbellSettingsClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this);
    }

    @Override
    public void onStart(int deviceId, String deviceExternalId) {

        this.deviceId = deviceId;

        // Only a start with no cached response fetches; a later start re-renders from the cache,
        // so unsaved edits survive the view being recreated.
        if (latestResponse == null) {
            int selectedCustomerId = mAlarmApplication.getSelectedCustomerId();
            getClient().getDoorbellSettings(selectedCustomerId, deviceId);
            getClient().getRecordingSchedules(selectedCustomerId, deviceExternalId, false);

        } else {
            initSettings();
        }
    }

    @Override
    public void saveButtonClicked() {
        // Inside a sub-layout the save button acts as done: it returns to the main layout without
        // sending anything.
        if (showingLedLayout) {
            showingLedLayout = false;
            getView().showNormalSettingsLayout();
        }
        else if (showingRecordingSchedules) {
            showingRecordingSchedules = false;
            getView().showNormalSettingsLayout();
        }

        else if (latestResponse != null) {
            saveSettings();
            getView().finish();
        }
    }

    private void saveSettings() {
        int selectedCustomerId = mAlarmApplication.getSelectedCustomerId();
        getClient().saveDoorbellSettings(selectedCustomerId, deviceId, latestResponse);
    }

    @Override
    public void ledLayoutClicked() {
        showingLedLayout = true;
        getView().showColorLayout();
    }

    @Override
    public void installLayoutClicked() {
        getView().launchInstallFragment();
    }

    @Override
    public void notificationLayoutClicked() {
        getView().launchNotificationsFragment();
    }

    @Override
    public void recordingSchedulesLayoutClicked() {
        showingRecordingSchedules = true;
        // The schedules may not have arrived yet; onUpdate fills the view when they do.
        if(recordingList!=null){
            getView().initRecordingSchedulesView(recordingList);
        }
        getView().showRecordingSchedulesLayout();
    }

    @Override
    public void setDeviceName(String newName) {
        // Like the other setters, this dereferences latestResponse directly, so it expects the
        // settings to have loaded.
        latestResponse.setDeviceName(newName);
    }

    @Override
    public void setLedOn(boolean isLedOn) {
        latestResponse.setLedOn(isLedOn);
        getView().showLedOptionsLayout(isLedOn);
    }

    @Override
    public void setOutdoorChimeLevel(int newLevel) {
        latestResponse.setCurrentOutdoorChimeLevel(newLevel);
    }

    @Override
    public void setMotionThresholdLevel(int newLevel) {
        latestResponse.setCurrentMotionThresholdLevel(newLevel);
    }

    @Override
    public void setCurrentColor(int newColor) {
        // The int color from the view is converted by LightsUtils into the string form the
        // response stores.
        String hexStrippedColor = LightsUtils.rawHexColorStringFromHexColorCode(newColor);
        AlarmLogger.i("Color: " + hexStrippedColor);
        latestResponse.setLedColor(hexStrippedColor);

    }

    @Override
    public void setCurrentLedIntensity(int newIntensity) {
        latestResponse.setLedIntensity(newIntensity);
    }

    @Override
    public void setChime(int chime, boolean on) {
        // 0 is the indoor chime, 2 the doorbell's own chime
        switch (chime) {
            // Values other than 0 and 2 match no case, so they change nothing.
            case 0:
                latestResponse.setIndoorChime(on);
                break;

            case 2:
                latestResponse.setDeviceChime(on);
                break;
        }
    }

    @Override
    public boolean handleBackButton() {
        if (showingLedLayout) {
            showingLedLayout = false;
            getView().showNormalSettingsLayout();
        } else if (showingRecordingSchedules){
            showingRecordingSchedules = false;
            getView().showNormalSettingsLayout();
        }
        else {
            getView().finish();
        }
        // The back press is consumed in every case, whether it closes a sub-layout or finishes the
        // screen.
        return true;
    }

    @Override
    public <T extends BaseResponse> void onUpdate(T requestResponse, Bundle loginInfo) {
        // The two requests from onStart can answer in either order; each response is cached and
        // shown on its own.
        if (requestResponse instanceof GetCurrentDoorbellSettingsResponse) {
            latestResponse = (GetCurrentDoorbellSettingsResponse) requestResponse;
            initSettings();
        }
        else if(requestResponse instanceof GetRecordingSchedulesResponse) {
            recordingList = ((GetRecordingSchedulesResponse) requestResponse).getRecordingsList();
            getView().initRecordingSchedulesView(recordingList);
        }
    }

    private void initSettings() {
        // Cleared first because this runs again on each later start that finds a cached response.
        getView().removeAllViews();
        getView().initDeviceName(latestResponse.getDeviceName());
        getView().initNotificationLayout();
        getView().initRecordingSchedulesLayout();
        getView().initMotionThresholdLevel(latestResponse.getCurrentMotionThresholdLevel(), latestResponse.getMotionThresholdLevelsList());
        getView().initLedLayout();
        getView().initDoorbellChime(latestResponse.isIndoorChime(), latestResponse.isDeviceChime());
        getView().initOutdoorChimeLevel(latestResponse.getCurrentOutdoorChimeLevel(), getMaxOutdoorChimeLevel());
        if(getView().hasStartInstallationPermission()) {
            getView().initInstallLayout();
        }
        getView().initColorLayout(latestResponse.isLedOn(), latestResponse.getLedColor(),
                latestResponse.getLedIntensity(), latestResponse.getLedMax());
        // After rebuilding, the flags reopen whichever sub-layout was showing, so a restart keeps
        // the user on the same layout.
        if (showingLedLayout) {
            getView().showColorLayout();
        } else if (showingRecordingSchedules) {
            if(recordingList!=null){
                getView().initRecordingSchedulesView(recordingList);
            }
            getView().showRecordingSchedulesLayout();
        }
        else {
            getView().showNormalSettingsLayout();
        }
    }


    /**
     * The last entry of the levels list is taken as the maximum, e.g. levels 1, 2, 3 give 3; a
     * null list gives 0.
     */
    private int getMaxOutdoorChimeLevel() {
        return latestResponse.getOutdoorChimeLevelsList() != null ? latestResponse.getOutdoorChimeLevelsList().get(latestResponse.getOutdoorChimeLevelsList().size() - 1) : 0;
    }
}
