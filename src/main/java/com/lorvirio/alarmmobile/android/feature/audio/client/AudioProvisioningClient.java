/*
 * Declares the operations used to provision audio devices. Callers can fetch controllers, send a
 * MAC address to provision a Legrand device, and resolve and stop Legrand service discovery. They
 * can also poll for initialized Sonos devices, or for Legrand devices from a start date and MAC
 * address.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.Date;

public interface AudioProvisioningClient extends AlarmClient {
    void doGetAudioControllersRequest(int customerId, boolean skipDelay);
    void doLegrandProvisioningRequest(int customerId, String macAddress);
    void resolveLegrandService();
    void sendProvisioningMessageToLegrand(String macAddress);
    void beginUberPollingForInitializedSonosDevices(int customerId);
    void beginUberPollingForInitializedLegrandDevices(int customerId, Date pollingStartDate, String macAddress);
    void stopLegrandServiceDiscovery();
}
