/*
 * Turns the location phone number calls into queued web requests and tells the base client which
 * results belong to this screen. The listener passed to the constructor is the presenter that
 * receives those results.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetCSLocationPhoneNumberRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetCSLocationPhoneNumberRequest;

public class CSLocationPhoneNumberClientImpl extends AlarmClientImpl implements CSLocationPhoneNumberClient
{
    public CSLocationPhoneNumberClientImpl(final AlarmApplication application,
                                           final IRequestProcessor requestProcessor,
                                           final AlarmClient.AlarmClientListener listener)
    {
        super(application, requestProcessor, listener);
    }

    @Override
    public boolean isUpdateRelevant(final String responseClass)
    {
        // Only strings equal to the canonical name of the get or set request class count as
        // relevant; any other string, including null, gives false.
        return GetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(responseClass) ||
                SetCSLocationPhoneNumberRequest.class.getCanonicalName().equals(responseClass);
    }

    @Override
    public void doGetCSLocationPhoneNumberRequest(final int customerId)
    {
        queueBaseModelRequest(new GetCSLocationPhoneNumberRequest(customerId));
    }

    @Override
    public void doSaveCSLocationPhoneNumberRequest(final int customerId, final String phoneNumber)
    {
        // phoneNumber is sent as given; the presenter passes one string built from its list of
        // stripped numbers.
        queueBaseModelRequest(new SetCSLocationPhoneNumberRequest(customerId, phoneNumber));
    }
}
