package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.webservice.response.PaymentMethodInfo;

/**
 * Client that queues the terms and payment requests for the verification screen.
 */
public interface PaymentVerificationClient extends AlarmClient
{
    /**
     * Gets the terms and conditions document.
     *
     * @param customerId The customer id.
     */
    void doGetTermsRequest(int customerId);

    /**
     * Performs a one time pay
     *
     * @param customerId The customer id the payment is sent to.
     * @param paymentMethodInfo The payment method to pay with.
     * @param changeAutoPay Changes if the autopay should be enabled or disabled on the customer profile
     * @param autoPayEnabled Enables/disables autopay on the customer profile
     * @param currencySymbol The currency of the payment
     * @param amountToPay The amount to pay
     * @param useExistingPaymentMethod Whether or not to pay with an existing payment method
     * @param saveNewPaymentMethod Whether or not to set the payment method as the saved payment method if a new payment method is used
     * @param bundle Extra data passed along with the request
     */
    void doOneTimePayWithAddEditPayMethAndSetAutoPayRequest(int customerId,
                                                            PaymentMethodInfo paymentMethodInfo,
                                                            boolean changeAutoPay,
                                                            boolean autoPayEnabled,
                                                            String currencySymbol,
                                                            String amountToPay,
                                                            boolean useExistingPaymentMethod,
                                                            boolean saveNewPaymentMethod,
                                                            Bundle bundle);
}
