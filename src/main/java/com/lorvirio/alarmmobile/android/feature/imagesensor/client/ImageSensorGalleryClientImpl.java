/*
 * Gallery client that adds an event history request, built from the customer id and an
 * ImageFilter, to the camera list and peek requests inherited from BaseImageSensorClientImpl.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorGalleryRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ImageSensorGalleryClientImpl extends BaseImageSensorClientImpl implements ImageSensorGalleryClient
{
    public ImageSensorGalleryClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter)
    {
        queueBaseModelRequest(new ImageSensorGalleryRequest(customerId, imageFilter));
    }

    @Override
    public boolean isUpdateRelevant(String modelClass)
    {
        // Three request classes count as relevant in total: the two from the base class plus
        // ImageSensorGalleryRequest.
        return super.isUpdateRelevant(modelClass) || ImageSensorGalleryRequest.class.getCanonicalName().equals(modelClass);
    }
}
