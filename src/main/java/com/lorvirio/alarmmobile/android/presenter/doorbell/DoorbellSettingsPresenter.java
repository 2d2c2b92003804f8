/*
 * Contract for the doorbell settings screen: onStart takes the doorbell's device id and MAC,
 * setters record each edited value (chime, LED, color, motion threshold, outdoor chime, name), and
 * save and back handling end editing.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.fragment.DoorbellSettingsView;
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter;

public interface DoorbellSettingsPresenter extends AlarmPresenter<DoorbellSettingsView, DoorbellSettingsClient> {
    void recordingSchedulesLayoutClicked();
    void saveButtonClicked();
    void setChime(int numRings, boolean chimeOn);
    void setCurrentLedIntensity(int value);
    void setCurrentColor(int color);
    void setMotionThresholdLevel(int value);
    void setOutdoorChimeLevel(int selectedVolume);

    void setLedOn(boolean isOn);
    boolean handleBackButton();
    void setDeviceName(String deviceName);
    void onStart(int doorbellDeviceId, String doorbellMac);
    void installLayoutClicked();
    void notificationLayoutClicked();
    void ledLayoutClicked();
}
