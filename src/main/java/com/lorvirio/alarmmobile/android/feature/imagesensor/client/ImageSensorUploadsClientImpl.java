/*
 * Uploads client on top of BaseImageSensorClientImpl: it queues an upload event history request
 * filtered by an ImageFilter and an upload request for a single event, alongside the inherited
 * camera list and peek requests.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageFilter;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadEventHistoryRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorUploadRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ImageSensorUploadsClientImpl extends BaseImageSensorClientImpl implements ImageSensorUploadsClient
{

    public ImageSensorUploadsClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                        AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void doImageSensorEventHistoryRequest(int customerId, ImageFilter imageFilter)
    {
        queueBaseModelRequest(new ImageSensorUploadEventHistoryRequest(customerId, imageFilter));
    }

    /**
     * eventId is a long, unlike the int customer and device ids, and is passed unchanged into the
     * ImageSensorUploadRequest.
     */
    @Override
    public void doImageSensorUploadRequest(int customerId, long eventId)
    {
        queueBaseModelRequest(new ImageSensorUploadRequest(customerId, eventId));
    }

    @Override
    public boolean isUpdateRelevant(String modelClass)
    {
        // Four request classes count as relevant: camera list and peek through the base class,
        // then upload event history and upload.
        return super.isUpdateRelevant(modelClass) ||
                ImageSensorUploadEventHistoryRequest.class.getCanonicalName().equals(modelClass) ||
                ImageSensorUploadRequest.class.getCanonicalName().equals(modelClass);
    }
}
