/*
 * Declares how a token-based request accepts extra post fields and the session token.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

public interface TokenRequest
{
    void setBaseTokenRequestPostData(String param, String value);

    void setSessionToken(String sessionToken);
}
