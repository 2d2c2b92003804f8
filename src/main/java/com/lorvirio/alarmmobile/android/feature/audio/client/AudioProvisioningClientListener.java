/*
 * Callbacks the provisioning client raises for Legrand discovery success or timeout, and for the
 * reply to a provisioning message or its failure.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

public interface AudioProvisioningClientListener extends AlarmClient.AlarmClientListener {
    void onLegrandServiceDiscovered();

    void onLegrandServiceDiscoveryTimeout();

    void onResponseFromLegrandService(final String response);

    void onRequestToLegrandServiceFailure();
}
