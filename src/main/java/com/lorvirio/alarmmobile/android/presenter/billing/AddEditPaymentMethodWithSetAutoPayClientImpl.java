/*
 * Turns the presenter's calls into request objects and queues each one, together with the caller's
 * Bundle, through the inherited client machinery. isUpdateRelevant limits the updates this client
 * accepts to its two request classes, which it matches by canonical class name.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.client.IRequestProcessor;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.request.AddEditPaymentMethodWithSetAutoPayRequest;
import com.lorvirio.alarmmobile.android.webservice.request.GetTermsRequest;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public class AddEditPaymentMethodWithSetAutoPayClientImpl extends AlarmClientImpl implements AddEditPaymentMethodWithSetAutoPayClient {

    public AddEditPaymentMethodWithSetAutoPayClientImpl(AlarmApplication alarmApplication, IRequestProcessor processor, AlarmClient.AlarmClientListener listener) {
        super(alarmApplication, processor, listener);
    }

    @Override
    public void doGetTermsRequest(int customerId, Bundle extraData) {
        GetTermsRequest request = new GetTermsRequest(customerId);
        // The extras Bundle is queued along with the request; the presenter later reads its own
        // keys from it.
        queueBaseModelRequest(request, extraData);
    }

    @Override
    public void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId, PaymentMethodInfo newPaymentMethodInfo, boolean enrolledInAutoPay, boolean enrollInAutoPay, Bundle extraData) {
        // Arguments are passed through in the order received. The presenter fills the first
        // boolean with whether enrollment changes and the second with the requested state.
        AddEditPaymentMethodWithSetAutoPayRequest request = new AddEditPaymentMethodWithSetAutoPayRequest(customerId, newPaymentMethodInfo, enrolledInAutoPay, enrollInAutoPay);
        queueBaseModelRequest(request, extraData);
    }

    @Override
    public boolean isUpdateRelevant(String requestCanonicalName) {
        // Matches by exact canonical name. Any other request class, or a null name, gives false.
        return AddEditPaymentMethodWithSetAutoPayRequest.class.getCanonicalName().equals(requestCanonicalName) ||
                GetTermsRequest.class.getCanonicalName().equals(requestCanonicalName);
    }
}
