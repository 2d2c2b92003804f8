/*
 * A mutable holder of a result code and a token. The code defaults to 0 and the token to null
 * until set, so a reply without a token leaves it null. Codes are stored raw, with no mapping
 * here.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to a login with an existing session: the login result code and, on success, a new
 * seamless login token.
 */
public class LoginWithSessionResponse extends BaseResponse
{
    private int mLoginResult;
    private String mSeamlessLoginToken;

    public int getLoginResult()
    {
        return mLoginResult;
    }

    public void setLoginResult(int loginResult)
    {
        mLoginResult = loginResult;
    }

    public String getSeamlessLoginToken()
    {
        return mSeamlessLoginToken;
    }

    public void setSeamlessLoginToken(String seamlessLoginToken)
    {
        mSeamlessLoginToken = seamlessLoginToken;
    }
}
