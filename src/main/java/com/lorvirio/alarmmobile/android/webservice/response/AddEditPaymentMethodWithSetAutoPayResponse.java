/*
 * Extends the auto-pay response with two separate success flags: one for adding or editing the
 * payment method and one for setting auto-pay. Each outcome can be read on its own, and both are
 * false until set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class AddEditPaymentMethodWithSetAutoPayResponse extends SetAutoPayResponse
{
    private boolean addEditPaymentMethodSuccess;
    private boolean setAutoPaySuccess;

    // Setters
    public void setAddEditPaymentMethodSuccess(boolean addEditPaymentMethodSuccess)
    {
        this.addEditPaymentMethodSuccess = addEditPaymentMethodSuccess;
    }

    public void setSetAutoPaySuccess(boolean setAutoPaySuccess)
    {
        this.setAutoPaySuccess = setAutoPaySuccess;
    }

    // Getters
    public boolean isAddEditPaymentMethodSuccess()
    {
        return addEditPaymentMethodSuccess;
    }

    public boolean isSetAutoPaySuccess()
    {
        return setAutoPaySuccess;
    }
}
