/*
 * Contract the doorbell settings presenter uses to drive its screen: init* methods build rows or
 * pages from device data, show* methods switch the visible page, and launch* and finish leave the
 * screen.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.presenter.AlarmView;
import com.lorvirio.alarmmobile.android.presenter.doorbell.DoorbellSettingsPresenter;
import com.lorvirio.alarmmobile.android.webservice.response.RecordingsListItem;

import java.util.ArrayList;
import java.util.List;

public interface DoorbellSettingsView extends AlarmView<DoorbellSettingsPresenter> {

    void removeAllViews();
    void initDeviceName(String name);
    void initColorLayout(boolean isLedOn, String color, int brightness, int maxBrightness);
    void initInstallLayout();
    void initDoorbellChime(boolean isIndoorChimeOn, boolean isDigitialDoorChimeOn);
    void initNotificationLayout();
    void initLedLayout();
    void initRecordingSchedulesLayout();
    void initRecordingSchedulesView(ArrayList<RecordingsListItem> recordingsListItems);

    void showLedOptionsLayout(boolean isLedOn);
    void showColorLayout();
    void showRecordingSchedulesLayout();
    void showNormalSettingsLayout();
    void finish();

    void launchNotificationsFragment();
    void launchInstallFragment();

    boolean hasStartInstallationPermission();

    /**
     * The fragment shows this control only when at least three listed levels fall between 0 and 4.
     */
    void initMotionThresholdLevel(int currentMotionThresholdLevel, List<Integer> motionThresholdLevelList);

    void initOutdoorChimeLevel(int currentOutdoorChimeLevel, int maxOutdoorChimeLevel);
}
