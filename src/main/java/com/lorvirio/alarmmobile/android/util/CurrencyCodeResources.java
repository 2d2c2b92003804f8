/*
 * Per-currency billing resources: the check image, the routing-number length, and the labels and
 * error messages shown for that number.
 */
package com.lorvirio.alarmmobile.android.util;

public interface CurrencyCodeResources
{
    public int getBillingCheckResId();

    public int getRoutingNumberLengthOrEquivalent();

    public String getRoutingNumberTextOrEquivalent();

    public String getConfirmRoutingNumberTextOrEquivalent();

    public String getEmptyRoutingNumberTextOrEquivalent();

    public String getInvalidRoutingNumberTextOrEquivalent();

    public String getRoutingNumbersDoNotMatchTextOrEquivalent();
}
