/*
 * Client contract for the payment-method screen: fetch the terms and submit an add or edit
 * together with an auto-pay setting. Each call takes a Bundle that the presenter expects to
 * receive back with the response, so it can tell what was requested.
 */
package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

public interface AddEditPaymentMethodWithSetAutoPayClient extends AlarmClient {

    void doGetTermsRequest(int customerId, Bundle extraData);

    void doAddEditPaymentMethodWithSetAutoPayRequest(int customerId,
                                                     PaymentMethodInfo newPaymentMethodInfo,
                                                     boolean enrolledInAutoPay,
                                                     boolean enrollInAutoPay,
                                                     Bundle extraData);

}
