package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.util.ArrayList;

/**
 * The response class for the GetContinuousRecordingEvents web service.
 */
public class GetContinuousRecordingEventsResponse extends BaseResponse {

    //Flag is true if the web call was not successful
    private boolean mHasError;

    //Contains error text if mHasError is true
    private String mError;

    // List of events that occurred during a time-range for a given device
    private ArrayList<ContinuousRecordingEvent> mVideoEvents;


    public boolean hasError() {
        return mHasError;
    }

    public void setHasError(boolean hasError) {
        this.mHasError = hasError;
    }

    public String getError() {
        return mError;
    }

    public void setError(String mError) {
        this.mError = mError;
    }

    /**
     * This returns the stored list itself and may be null if the parser never set it.
     */
    public ArrayList<ContinuousRecordingEvent> getVideoEvents() {
        return mVideoEvents;
    }

    public void setVideoEvents(final ArrayList<ContinuousRecordingEvent> videoEvents) {
        mVideoEvents = videoEvents;
    }
}
