/*
 * A mutable holder whose three fields sit next to the inherited ones. The success flag defaults to
 * false, and the amount and transaction id stay null until set. The amount is kept as a String, so
 * no number parsing or rounding happens here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Adds the one-time payment step, with the amount paid and its transaction id, to the payment
 * method and auto-pay steps of its parent.
 */
public class OneTimePayWithAddEditPayMethAndSetAutoPayResponse extends AddEditPaymentMethodWithSetAutoPayResponse
{
    private boolean mOneTimePaymentSuccess;
    private String mAmountPaid;
    private String mTransactionId;

    public boolean isOneTimePaymentSuccess()
    {
        return mOneTimePaymentSuccess;
    }

    public void setOneTimePaymentSuccess(boolean oneTimePaymentSuccess)
    {
        mOneTimePaymentSuccess = oneTimePaymentSuccess;
    }

    public String getAmountPaid()
    {
        return mAmountPaid;
    }

    public void setAmountPaid(String amountPaid)
    {
        mAmountPaid = amountPaid;
    }

    public String getTransactionId()
    {
        return mTransactionId;
    }

    public void setTransactionId(String transactionId)
    {
        mTransactionId = transactionId;
    }
}
