/*
 * Adds three two-factor fields to the shared response fields of BaseResponse;
 * SubmitTwoFactorChallengeCodeResponse extends it, so both replies expose the same status, message
 * and phone number getters.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to a request to send a two-factor code: the two-factor status, a message and the phone
 * number the code went to.
 */
public class SendTwoFactorCodeResponse extends BaseResponse
{
    /**
     * An int code with no values defined here; it reads 0 until set.
     */
    private int mTwoFactorStatus;
    private String mMessage;
    private String mPhoneNumber;

    public int getTwoFactorStatus()
    {
        return mTwoFactorStatus;
    }

    public void setTwoFactorStatus(int twoFactorStatus)
    {
        mTwoFactorStatus = twoFactorStatus;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        mPhoneNumber = phoneNumber;
    }
}
