package com.lorvirio.alarmmobile.android.feature.geoservices.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Interface for the client that provides the presenter with the results of models/delegates/requests.
 */
public interface LocationClient extends AlarmClient
{
    /**
     * Executes a GetGeoLocationSettingsRequest.
     * @param customerId          The customer id.
     */
    void doGetGeoLocationSettingsRequest(int customerId);

    /**
     * Executes a PauseUnpauseTrackingRequest.
     * @param deviceUid           The device uid to use in the request.
     * @param haiku               The haiku value to use in the request.
     * @param password            The user's password.
     * @param customerId          The customer id.
     * @param pause               Whether to pause tracking (true) or unpause it (false).
     */
    void doPauseUnpauseTrackingRequest(String deviceUid, String haiku, String password, int customerId, boolean pause);

    /**
     * Executes a StartTrackingPhoneRequest.
     * @param customerId          The customer id.
     * @param phoneDescription    The phone description.
     */
    void doStartTrackingPhoneRequest(int customerId, String phoneDescription);
}
