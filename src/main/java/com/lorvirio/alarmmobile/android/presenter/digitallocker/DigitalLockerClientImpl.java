/*
 * Turns requestItems into a queued GetDigitalLockerRequest for the given customer. It reports only
 * responses for that request class as relevant to the listener supplied at construction.
 */
package com.lorvirio.alarmmobile.android.presenter.digitallocker;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetDigitalLockerRequest;

public class DigitalLockerClientImpl extends AlarmClientImpl implements DigitalLockerClient
{
    //region Constructor
    public DigitalLockerClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener responseListener) {
        super(alarmApplication, requestProcessor, responseListener);
    }
    //endregion

    @Override
    public boolean isUpdateRelevant(String requestClassName) {
        // Calls equals on the constant name, so a null requestClassName returns false rather than
        // throwing. A match needs the exact canonical class name.
        return GetDigitalLockerRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void requestItems(int customerId) {
        // The customer id is passed through unchecked; DigitalLockerPresenterImpl filters out -1
        // before calling.
        queueBaseModelRequest(new GetDigitalLockerRequest(customerId));
    }
}
