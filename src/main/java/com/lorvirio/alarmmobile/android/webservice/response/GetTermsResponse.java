/*
 * Adds one string to the billing base, so a reply can carry the terms text and the inherited error
 * message at once. Both stay null until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Billing reply carrying the terms and conditions text to show before a payment.
 */
public class GetTermsResponse extends BaseBillingResponse
{
    private String mTermsAndConditions;

    public String getTermsAndConditions()
    {
        return mTermsAndConditions;
    }

    public void setTermsAndConditions(String termsAndConditions)
    {
        mTermsAndConditions = termsAndConditions;
    }
}
