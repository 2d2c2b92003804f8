/*
 * Stores the PDF array by reference with no copy, so changing the array the getter returns changes
 * the stored bytes.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Billing reply holding the PDF of one transaction as raw bytes, next to the fields of its XML
 * part.
 */
public class GetTransactionPdfResponse extends BaseBillingResponse
{
    private byte[] mRawBytes;

    public byte[] getRawBytes()
    {
        return mRawBytes;
    }

    public void setRawBytes(byte[] rawBytes)
    {
        mRawBytes = rawBytes;
    }
}
