/*
 * Extends the shared stream response with the two values that name one recorded stream session.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.BaseVideoStreamResponse;

/**
 * A recorded video stream: the shared stream endpoints plus the token and app id that identify the
 * stream session, sent back when the stream is ended.
 */
public class GetContinuousRecordingStreamResponse extends BaseVideoStreamResponse
{
    /**
     * Both are only stored here; they stay null until a parser or caller sets them.
     */
    private String mToken;
    private String mAppId;

    public String getToken()
    {
        return mToken;
    }

    public void setToken(String token)
    {
        mToken = token;
    }

    public String getAppId()
    {
        return mAppId;
    }

    public void setAppId(String appId)
    {
        mAppId = appId;
    }
}
