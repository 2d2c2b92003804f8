/*
 * Lighter client that queues only the camera list request. It extends AlarmClientImpl directly and
 * so has no peek request; ImageSensorPresenterImpl uses the response only to choose which root
 * view to show.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.client;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request.ImageSensorCameraListRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class ImageSensorClientImpl extends AlarmClientImpl implements ImageSensorClient
{
    public ImageSensorClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor,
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
    public boolean isUpdateRelevant(String modelClass)
    {
        // Only the camera list request is claimed, so peek or history updates are not reported as
        // relevant to this client.
        return modelClass.equals(ImageSensorCameraListRequest.class.getCanonicalName());
    }
}
