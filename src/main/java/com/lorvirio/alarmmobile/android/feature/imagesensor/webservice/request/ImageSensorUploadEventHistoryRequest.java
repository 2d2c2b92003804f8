package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;

/**
 * Subclass of the EventHistoryRequest that only retrieves Image Sensor Upload events.
 */
public class ImageSensorUploadEventHistoryRequest extends EventHistoryRequest
{

    /**
     * Creates a ImageSensorUploadEventHistoryRequest
     *
     * @param customerId      current logged in customer id
     * @param imageFilter summary of filters that should be used
     */
    public ImageSensorUploadEventHistoryRequest(int customerId, ImageFilter imageFilter)
    {
        // Uses the same filter bounds as the gallery request. The two requests differ only in this
        // last value: 10 here, 12 there.
        super(customerId, imageFilter.getMaxNumberOfItems(), imageFilter.getStartDate(), imageFilter.getEndDate(),
            10);
    }
}
