/*
 * Requests that the doorbell settings screen needs: loading the current settings, loading
 * recording schedules, and saving settings back, each keyed by customer and doorbell.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

public interface DoorbellSettingsClient extends AlarmClient {
    void getDoorbellSettings(int customerId, int doorbellDeviceId);
    void getRecordingSchedules(int customerId, String doorbellId, boolean hasEtrRecordingPermission);
    void saveDoorbellSettings(int customerId, int doorbellId, GetCurrentDoorbellSettingsResponse latestResponse);
}
