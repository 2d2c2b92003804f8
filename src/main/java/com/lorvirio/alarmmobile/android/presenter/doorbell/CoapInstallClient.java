/*
 * Declares the doorbell setup calls: starting an install by MAC address with staging and static
 * network options, subscribing to doorbell notifications, and fetching recording schedules.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.util.Triplet;

public interface CoapInstallClient extends  AlarmClient {
    void sendSubscribeToDoorbellNotificationsRequest(int customerId, int deviceId, int uberNotificationType);

    void sendInstallationRequest(int customerId, String macAddress, boolean useStagingServer, boolean useStaticIp, Triplet<String, String, String> staticNetworkInfo);

    void sendRecordingSchedulesRequest(int customerId, String deviceId, boolean shouldUseCurrentDate);
}
