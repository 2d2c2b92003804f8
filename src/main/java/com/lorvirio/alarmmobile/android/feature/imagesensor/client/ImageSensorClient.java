package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Client for the top-level image sensor screen, which only needs to know whether any cameras
 * exist.
 */
public interface ImageSensorClient extends AlarmClient
{
    /**
     * Sends request to server for image sensor camera list.
     * @param customerId The currently selected customer id.
     */
    void doImageSensorCameraListRequest(int customerId);
}
