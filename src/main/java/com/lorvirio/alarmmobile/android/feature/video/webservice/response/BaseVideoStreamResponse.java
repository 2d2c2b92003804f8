/*
 * Shared reply for video stream calls, holding a list of stream endpoints plus an error flag and
 * message, all set through setters. Only the first endpoint is exposed.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

public class BaseVideoStreamResponse extends BaseResponse
{
    private ArrayList<VideoStreamEndpoint> mStreamEndpoints;

    private boolean mHasError;

    private String mError;

    public void setStreamEndpoints(ArrayList<VideoStreamEndpoint> streamEndpoints)
    {
        // Keeps the list reference as given, so later changes to that list show through here.
        mStreamEndpoints = streamEndpoints;
    }

    public boolean hasError()
    {
        return mHasError;
    }

    public void setHasError(boolean hasError)
    {
        mHasError = hasError;
    }

    public String getError()
    {
        return mError;
    }

    public void setError(String error)
    {
        mError = error;
    }

    public boolean hasStreamEndpoint()
    {
        return mStreamEndpoints != null && !mStreamEndpoints.isEmpty();
    }

    public VideoStreamEndpoint getVideoStreamEndpoint()
    {
        // Returns null for a null or empty list; when there are several endpoints, only index 0 is
        // returned.
        return hasStreamEndpoint() ? mStreamEndpoints.get(0) : null;
    }
}
