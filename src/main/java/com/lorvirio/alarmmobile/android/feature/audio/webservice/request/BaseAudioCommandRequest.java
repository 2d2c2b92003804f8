/*
 * Base for audio commands that carry a polling flag. The constructor posts StartPolling as "true"
 * or "false" right after the token request is set up. shouldStartPolling reads the same flag back.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public abstract class BaseAudioCommandRequest<T extends BaseResponse> extends BaseTokenRequest<T>
{
    private boolean mStartPolling;

    public BaseAudioCommandRequest(int customerId, boolean startPolling)
    {
        super(customerId);

        mStartPolling = startPolling;

        setPostData("StartPolling", Boolean.toString(startPolling));
    }

    public boolean shouldStartPolling() { return mStartPolling; }
}
