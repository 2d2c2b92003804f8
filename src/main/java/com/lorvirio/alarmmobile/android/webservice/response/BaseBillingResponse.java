/*
 * A mutable holder; subclasses such as GetTermsResponse and GetTransactionHistoryResponse carry
 * this error message next to their own fields.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Base for billing replies: adds the error message the server sends with a failed billing call.
 */
public class BaseBillingResponse extends BaseResponse
{
    private String mErrorMessage;

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        mErrorMessage = errorMessage;
    }
}
