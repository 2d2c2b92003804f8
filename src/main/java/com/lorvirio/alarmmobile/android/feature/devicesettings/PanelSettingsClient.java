/*
 * Declares the two server calls the panel-settings screen uses: loading a customer's settings and
 * sending the settings the user changed. PanelSettingsClientImpl queues them as web requests.
 */
package com.lorvirio.alarmmobile.android.feature.devicesettings;

import com.lorvirio.alarmmobile.android.feature.devicesettings.adapters.presentables.SettingPresentable;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

public interface PanelSettingsClient extends AlarmClient
{
    void doGetPanelSettingsRequest(int customerId);

    void doSendPanelDeviceSettingsRequest(int customerId, ArrayList<SettingPresentable> updatedItems);
}
