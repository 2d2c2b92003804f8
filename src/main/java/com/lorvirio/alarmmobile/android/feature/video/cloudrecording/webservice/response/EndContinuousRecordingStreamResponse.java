package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The response class for the EndContinuousRecordingStream web service, which is called
 * when an application is finished with streaming the content of a recording stream.
 */
public class EndContinuousRecordingStreamResponse extends BaseResponse {

    /**
     * hasError stays false until the parser sets it, so a response that is never parsed reads as a
     * success.
     */
    private boolean mHasError;
    private String mError;

    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(boolean mHasError) {
        this.mHasError = mHasError;
    }

    public String getError() {
        return mError;
    }

    public void setError(String mError) {
        this.mError = mError;
    }
}
