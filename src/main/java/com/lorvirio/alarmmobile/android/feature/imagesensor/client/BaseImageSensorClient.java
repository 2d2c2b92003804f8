package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Shared request methods for the image sensor screens; the gallery and uploads clients extend it
 * and add their own history requests.
 */
public interface BaseImageSensorClient extends AlarmClient
{

    /**
     * Send image sensor camera list request.
     *
     * @param customerId The currently selected customer id.
     */
    void doImageSensorCameraListRequest(int customerId);

    /**
     * Send image sensor peek-in request.
     *
     * @param customerId The currently selected customer id.
     * @param deviceId   The id of the image sensor to be peeked.
     * @param type The type of image to request
     */
    void doImageSensorPeekRequest(int customerId, int deviceId, int type);

}
