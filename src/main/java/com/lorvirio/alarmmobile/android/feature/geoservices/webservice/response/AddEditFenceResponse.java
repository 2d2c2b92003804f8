/*
 * Holds the outcome of an add or edit fence call: a success flag behind BaseResponse's accessors
 * and an error message, both filled through the setters.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * Response to the AddEditFenceRequest, indicating whether the fence was successfully added
 *
 */
public class AddEditFenceResponse extends BaseResponse
{
    /**
     * Stays false until setSuccess(true) is called, so a response whose flag was never set reads
     * as failed.
     */
    private boolean mSuccess;
    private String mErrorMessage;

    @Override
    public boolean isSuccess()
    {
        return mSuccess;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    @Override
    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    public void setErrorMessage(String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
