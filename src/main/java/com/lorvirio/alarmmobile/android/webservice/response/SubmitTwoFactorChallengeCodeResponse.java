/*
 * Extends the send-code reply with three more fields that have setters only, so the shown code
 * fills them but reads none of them back.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to a submitted two-factor code: the two-factor status, a message and phone number,
 * whether a code is still required, whether the device should be authorized, and the two-factor
 * id.
 */
public class SubmitTwoFactorChallengeCodeResponse extends SendTwoFactorCodeResponse
{
    /**
     * Both booleans start false until their setters run.
     */
    private boolean mChallengeCodeRequired;
    private boolean mShouldAuthorizeDevice;
    /**
     * A string, null until setTwoFactorId is called.
     */
    private String mTwoFactorId;

    public void setChallengeCodeRequired(boolean challengeCodeRequired)
    {
        mChallengeCodeRequired = challengeCodeRequired;
    }

    public void setShouldAuthorizeDevice(boolean shouldAuthorizeDevice)
    {
        mShouldAuthorizeDevice = shouldAuthorizeDevice;
    }

    public void setTwoFactorId(String twoFactorId)
    {
        mTwoFactorId = twoFactorId;
    }
}
