/*
 * Ties a token request to the application's model delegates. The constructor writes the request
 * class name and customer id into an extras Bundle. That same Bundle travels with each delegate
 * notification and with the request-finished callback. Subclasses can add flags to it and read the
 * customer id back.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

// Base implementation of RequestListener that forwards token valid responses to the model delegates.
public class BaseModelRequestListener<T extends BaseResponse> extends BaseTokenRequestListener<T>
{
    // ***** ---Class Members--- *****
    private Bundle mExtraData;
    protected AlarmApplication mApplication;

    // ***** ---Constructor--- *****

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication appInstance)
    {
        // A new Bundle per listener keeps one request's extras apart from another's.
        this(request, appInstance, new Bundle());
    }

    public BaseModelRequestListener(BaseTokenRequest<T> request, AlarmApplication appInstance, Bundle extraData)
    {
        super(appInstance, request);

        mApplication = appInstance;
        mExtraData = extraData;
        // The caller's Bundle is written to directly; these two keys overwrite any values it
        // already held under the same names.
        mExtraData.putString("REQUEST_CLASS", request.getClass().getCanonicalName());
        mExtraData.putInt("CUSTOMER_ID", request.getCustomerId());
    }

    @Override
    protected void notifyTokenValid(T response)
    {
        mApplication.notifyModelDelegates(response, mExtraData);
    }

    @Override
    protected void doRequestFinished()
    {
        mApplication.doRequestFinished(mExtraData);
    }

    @Override
    public String getRequestClassName()
    {
        return mExtraData.getString("REQUEST_CLASS");
    }

    /**
     * A flag added here reaches delegates only if it is set before notifyTokenValid or
     * doRequestFinished hands the Bundle on.
     */
    protected void addExtraData(String key, boolean value)
    {
        mExtraData.putBoolean(key, value);
    }

    protected int getCustomerId()
    {
        // -1 is only the fallback for an absent key; the constructor always stores CUSTOMER_ID.
        return mExtraData.getInt("CUSTOMER_ID", -1);
    }
}
