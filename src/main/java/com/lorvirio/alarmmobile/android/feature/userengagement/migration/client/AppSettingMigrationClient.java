/*
 * Declares the call that turns a customer's migration choices, including the device flags, old
 * device id, replace and opt-out flags and device token, into a request.
 */
package com.lorvirio.alarmmobile.android.feature.userengagement.migration.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Interface for AppSettingMigrationClient.
 *
 */
public interface AppSettingMigrationClient extends AlarmClient
{
	void sendMigrationSettingsRequest(int customerId, boolean selectedPushDevice, boolean selectedGeoDevice, String deviceName, String oldDeviceId,
                                      boolean isReplaceSettings, boolean optOut, String deviceToken);
}
