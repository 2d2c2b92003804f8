package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.net.R;

/**
 * Model for resources (menu item strings, error messages, and drawables)
 * related to United States billing currency codes.
 */
public class USCurrencyCodeResources extends BaseResources implements CurrencyCodeResources
{
    /**
     * Constructor.
     * @param context Context used to retrieve resources.
     */
    public USCurrencyCodeResources(Context context) { super(context); }

    /**
     * USD has only one check icon, so always return it.
     * @return Drawable resource ID.
     */
    public int getBillingCheckResId()
    {
        // Routing numbers are 9 digits here, which matches the length given by
        // getRoutingNumberLengthOrEquivalent.
        return R.drawable.billing_check;
    }

    /** {@inheritDoc} */
    public int getRoutingNumberLengthOrEquivalent() { return 9; }

    /** {@inheritDoc} */
    public String getRoutingNumberTextOrEquivalent() { return getString(R.string.billing_label_routing_number); }

    /** {@inheritDoc} */
    public String getConfirmRoutingNumberTextOrEquivalent() { return getString(R.string.billing_label_confirm_routing_number); }

    /** {@inheritDoc} */
    public String getEmptyRoutingNumberTextOrEquivalent() { return getString(R.string.billing_bank_account_empty_routing_number); }

    /** {@inheritDoc} */
    public String getInvalidRoutingNumberTextOrEquivalent() { return getString(R.string.billing_bank_account_routing_num_must_be_9_digits); }

    /** {@inheritDoc} */
    public String getRoutingNumbersDoNotMatchTextOrEquivalent() { return getString(R.string.billing_bank_account_routing_numbers_dont_match); }
}
