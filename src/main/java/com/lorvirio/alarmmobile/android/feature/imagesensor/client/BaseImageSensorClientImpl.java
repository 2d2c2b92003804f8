/*
 * Shared client for image sensor screens: each do-method wraps its arguments in a request object
 * and passes it to queueBaseModelRequest, and isUpdateRelevant tells the caller which model
 * updates belong to this client by matching class names. Subclasses add their own requests and
 * widen isUpdateRelevant by calling this version first.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorPeekRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public abstract class BaseImageSensorClientImpl extends AlarmClientImpl implements BaseImageSensorClient
{
    public BaseImageSensorClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
                                     AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    @Override
    public void doImageSensorCameraListRequest(int customerId)
    {
        queueBaseModelRequest(new ImageSensorCameraListRequest(customerId));
    }

    @Override
    public void doImageSensorPeekRequest(int customerId, int deviceId, int type)
    {
        queueBaseModelRequest(new ImageSensorPeekRequest(customerId, deviceId, type));
    }

    @Override
    public boolean isUpdateRelevant(String modelClass)
    {
        // Matches on the canonical class names of the two request types, so a subclass that queues
        // other requests must extend this check or their updates are not claimed.
        return modelClass.equals(ImageSensorPeekRequest.class.getCanonicalName())
                || modelClass.equals(ImageSensorCameraListRequest.class.getCanonicalName());
    }
}
