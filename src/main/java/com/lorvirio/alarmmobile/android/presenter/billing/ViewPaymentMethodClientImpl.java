/*
 * Queues the two requests behind the payment method screen, one fetching the autopay terms and one
 * setting autopay, and tells the base client which responses belong to it. Only the autopay
 * request carries a caller Bundle.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.SetAutoPayRequest;

public class ViewPaymentMethodClientImpl extends AlarmClientImpl implements ViewPaymentMethodClient
{
    /**
     * Instantiates this client.
     *
     * @param alarmApplication Global application context.
     * @param requestProcessor Handles processing of requests in the application.
     * @param listener         Listener to receive messages from the client.
     */
    public ViewPaymentMethodClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener listener)
    {
        super(alarmApplication, requestProcessor, listener);
    }

    /**
     * Exact canonical-name match on the two request classes; any other name, null included,
     * returns false.
     */
    @Override
    public boolean isUpdateRelevant(String requestClassName){
        return SetAutoPayRequest.class.getCanonicalName().equals(requestClassName) ||
                GetTermsRequest.class.getCanonicalName().equals(requestClassName);
    }

    @Override
    public void doGetTermsRequest(int customerId)
    {
        // Queued through the one-argument overload, so no Bundle is attached to this request.
        queueBaseModelRequest(new GetTermsRequest(customerId));
    }

    @Override
    public void doSetAutoAutoPayRequest(int customerId, boolean switchOn, Bundle bundle)
    {
        // The caller's Bundle is queued with the request so the listener can get it back with the
        // response.
        queueBaseModelRequest(new SetAutoPayRequest(customerId, switchOn), bundle);
    }
}
