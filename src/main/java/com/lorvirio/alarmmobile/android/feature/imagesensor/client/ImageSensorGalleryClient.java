package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;

/**
 * Adds the gallery event history request to the shared camera list and peek requests.
 */
public interface ImageSensorGalleryClient extends BaseImageSensorClient
{
    /**
     * Sends a request for the gallery event history items.
     *
     * @param customerId  The currently selected customer id.
     * @param imageFilter The image filter.
     */
    void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter);
}
