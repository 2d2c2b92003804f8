/*
 * Base for calls that carry a customer and a session token. The constructor hands itself to
 * BaseTokenRequestPostDataHandler, which calls back into setBaseTokenRequestPostData to add shared
 * fields before any subclass field is set. A deferred flag replaces BaseRequest's no-op defer and
 * restore.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseTokenRequest<T extends BaseResponse> extends BaseGzippedXmlRequest<T> implements TokenRequest {

    /* Current customer id. */
    private int mCustomerId;

    /**
     * Set by defer and cleared by restore, and read back through isDeferred. It is false for a new
     * request.
     */
    private boolean mDeferred;

    public BaseTokenRequest(int customerId) {
        mCustomerId = customerId;
        AlarmMobile application = AlarmMobile.getApplicationInstance();
        BaseTokenRequestPostDataHandler.setTokenRequestPostData(application, customerId, this);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvirio.alarmmobile.android.webservice.request.TokenRequest#setSessionToken(java
     * .lang.String)
     */
    @Override
    public void setSessionToken(String sessionToken) {
        setPostData("SessionToken", sessionToken);
    }

    /*
     * (non-Javadoc)
     * @see com.lorvirio.alarmmobile.android.webservice.request.TokenRequest#setBaseTokenRequestPostData(java.lang.String, java.lang.String)
     */
    @Override
    public void setBaseTokenRequestPostData(String key, String data) {
        // Calls the parent's setPostData directly. This gives the handler, which sees only the
        // TokenRequest interface, a public way to add fields.
        super.setPostData(key, data);
    }

    @Override
    public boolean isDeferred() {
        return mDeferred;
    }

    @Override
    public void defer() {
        mDeferred = true;
    }

    @Override
    public void restore() {
        mDeferred = false;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

}
