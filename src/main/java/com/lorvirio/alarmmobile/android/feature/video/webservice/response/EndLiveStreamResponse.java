/*
 * Reply for the EndLiveStream call, carrying an error flag and an error message on top of
 * BaseResponse, each written through its own setter.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class EndLiveStreamResponse extends BaseResponse
{
    private boolean mHasError;
    private String mError;

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }

    public void setError(String error)
    {
        mError = error;
    }
}
