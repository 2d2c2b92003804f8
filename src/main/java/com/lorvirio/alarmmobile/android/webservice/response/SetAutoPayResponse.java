/*
 * Billing response type with no fields or behavior beyond BaseBillingResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class SetAutoPayResponse extends BaseBillingResponse {

    public SetAutoPayResponse () {
        super();
    }
}
