package com.lorvirio.alarmmobile.android.presenter.billing;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

/**
 * Builds and sends the terms and autopay requests for the payment method screen.
 */
public interface ViewPaymentMethodClient extends AlarmClient
{
    /**
     * Gets the terms and conditions of the autopay agreement.
     * @param customerId
     */
    void doGetTermsRequest(int customerId);

    /**
     * Turns autopay on or off.
     * @param customerId
     * @param switchOn Whether autopay should be enabled.
     * @param bundle Client bundle
     */
    void doSetAutoAutoPayRequest(int customerId, boolean switchOn, Bundle bundle);
}
