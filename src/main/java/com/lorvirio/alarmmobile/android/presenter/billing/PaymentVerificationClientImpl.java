package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.request.OneTimePayWithAddEditPayMethAndSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class PaymentVerificationClientImpl extends AlarmClientImpl implements PaymentVerificationClient
{

    /**
     * Instantiates a new payment verification client impl.
     *
     * @param alarmApplication the global alarm application, which provides access to the request processor and response queue.
     * @param requestProcessor The global request processor instance.
     * @param presenter        a reference to the presenter so we can push responses to it
     */
    public PaymentVerificationClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener presenter) {
        super(alarmApplication, requestProcessor, presenter);
    }

    @Override
    public void doGetTermsRequest(int customerId)
    {
        GetTermsRequest request = new GetTermsRequest(customerId);
        super.queueBaseModelRequest(request);
    }

    @Override
    public void doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(int customerId,
                                                                   PaymentMethodInfo paymentMethodInfo,
                                                                   boolean changeAutoPay,
                                                                   boolean autoPayEnabled,
                                                                   String currencySymbol,
                                                                   String amountToPay,
                                                                   boolean useExistingPaymentMethod,
                                                                   boolean saveNewPaymentMethod,
                                                                   Bundle bundle)
    {
        // All flags pass through unchanged; the request decides how they combine.
        OneTimePayWithAddEditPayMethAndSetAutoPayRequest request = new OneTimePayWithAddEditPayMethAndSetAutoPayRequest(customerId,
                paymentMethodInfo, changeAutoPay, autoPayEnabled, currencySymbol, amountToPay, useExistingPaymentMethod, saveNewPaymentMethod);
        // The bundle is queued with the request so the presenter can recognise the response that
        // belongs to this call.
        super.queueBaseModelRequest(request, bundle);
    }

    /**
     * Determines whether updates for the given request class are relevant to this client
     *
     * @param requestType The canonical name of the request class
     * @return true if the update pertains to this client
     */
    @Override
    public boolean isUpdateRelevant(String requestType)
    {
        // Responses are matched by canonical class name, so only these two request types reach the
        // presenter; any new request sent here must be added too.
        return OneTimePayWithAddEditPayMethAndSetAutoPayRequest.class.getCanonicalName().equals(requestType)
                || GetTermsRequest.class.getCanonicalName().equals(requestType);
    }
}
