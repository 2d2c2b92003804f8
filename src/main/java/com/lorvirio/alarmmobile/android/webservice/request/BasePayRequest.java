/*
 * Base for billing calls. It only narrows the response type to BaseBillingResponse and passes the
 * customer id on to the token base.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseBillingResponse;

public abstract class BasePayRequest<T extends BaseBillingResponse> extends BaseTokenRequest<T> {

    /**
     * Constructor.
     *
     * @param customerId
     *            The customer id.
     */
    public BasePayRequest(int customerId) {
        super(customerId);
    }

}
