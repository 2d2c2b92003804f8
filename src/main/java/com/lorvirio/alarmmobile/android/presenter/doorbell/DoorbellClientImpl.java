/*
 * Queues a GetDoorbellCameraListRequest for a customer and treats only that request class as
 * relevant to its listener.
 */
package com.lorvirio.alarmmobile.android.presenter.doorbell;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDoorbellCameraListRequest;

public class DoorbellClientImpl extends AlarmClientImpl implements DoorbellClient {
    //region Constructors
    public DoorbellClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener responseListener) {
        super(alarmApplication, requestProcessor, responseListener);
    }
    //endregion

    //region Client Request Methods
    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Calls equals on the argument, so requestClassName must not be null. Only the exact
        // canonical name of GetDoorbellCameraListRequest matches.
        return requestClassName.equals(GetDoorbellCameraListRequest.class.getCanonicalName());
    }

    @Override
    public void getDoorbellCameraList(int customerId) {
        queueBaseModelRequest(new GetDoorbellCameraListRequest(customerId));
    }
    //endregion

}
