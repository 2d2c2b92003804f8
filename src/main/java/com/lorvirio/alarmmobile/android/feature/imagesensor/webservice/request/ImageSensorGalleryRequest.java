package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.webservice.request.EventHistoryRequest;

/**
 * Extension of the event history request that returns only Camera History.
 */
public class ImageSensorGalleryRequest extends EventHistoryRequest
{

    /**
     * Creates a ImageSensorGalleryRequest
     *
     * @param customerId current logged in customer id
     * @param imageFilter for requested event history
     */
    public ImageSensorGalleryRequest(int customerId, ImageFilter imageFilter)
    {
        // All bounds are read from the filter, so it must not be null. Only the last argument
        // differs from the upload event history request, which passes 10.
        super(customerId, imageFilter.getMaxNumberOfItems(), imageFilter.getStartDate(), imageFilter.getEndDate(),
                12);
    }
}
