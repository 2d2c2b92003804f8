/*
 * Response base that keeps its success flag and error message in its own public fields. isSuccess
 * and setSuccess read and write this class's mSuccess, not the private flag in BaseResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class BaseCentralStationResponse extends BaseResponse
{
    public boolean mSuccess;
    public String mErrorMessage;
    
    @Override
    public boolean isSuccess()
    {
        return mSuccess;
    }
    
    @Override
    public void setSuccess(boolean success)
    {
        this.mSuccess = success;
    }

    public String getErrorMessage()
    {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.mErrorMessage = errorMessage;
    }
}
