package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * Adds the uploads event history request and the per-event upload request to the shared requests.
 */
public interface ImageSensorUploadsClient extends BaseImageSensorClient
{
    /**
     * Sends a request for the uploads event history items.
     *
     * @param customerId  The currently selected customer id.
     * @param imageFilter The image filter.
     */
    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);

    /**
     * Sends an upload request.
     *
     * @param customerId The currently selected customer id.
     * @param eventId    The event id for which to upload.
     */
    void doImageSensorUploadRequest(int customerId, long eventId);
}
