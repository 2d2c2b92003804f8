package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousRecordingEventType;
import com.lorvirio.alarmmobile.android.util.StringUtils;

import java.util.Date;

/**
 * The properties for an event that occurs while recording in a continuous-recording stream.
 */
public class ContinuousRecordingEvent extends ParsedDateContinuousRecordingEvent {

    //Event start time as returned by the server
    private String mStartTimeUtc;

    //Event stop time as returned by the server
    private String mStopTimeUtc;

    //Tells the length of the event in seconds
    private int mEventInSeconds;

    //Describes the type of event that occurred
    private ContinuousRecordingEventType mEventType;

    /**
     * This is the empty constructor for the parser, which then fills the fields through the
     * setters.
     */
    public ContinuousRecordingEvent() {
    }

    /**
     * Creates an Event occurrence at the supplied time.
     */
    public ContinuousRecordingEvent(Date startTime, Date stopTime, ContinuousRecordingEventType eventType) {
        // This path sets only the parsed dates and the type; the raw UTC strings and the seconds
        // stay unset.
        super(startTime, stopTime);

        this.mEventType = eventType;
    }

    /**
     * Using this setter keeps the raw string and the parsed start date consistent with each other.
     */
    public void setStartTimeUtc(String startTimeUtc) {
        super.setParsedStartTimeUtc(StringUtils.parseGmtXmlDate(startTimeUtc));
        this.mStartTimeUtc = startTimeUtc;
    }

    /**
     * Using this setter keeps the raw string and the parsed stop date consistent with each other.
     */
    public void setStopTimeUtc(String stopTimeUtc) {
        super.setParsedStopTimeUtc(StringUtils.parseGmtXmlDate(stopTimeUtc));
        this.mStopTimeUtc = stopTimeUtc;
    }

    public void setEventInSeconds(int mEventInSeconds) {
        this.mEventInSeconds = mEventInSeconds;
    }

    public ContinuousRecordingEventType getEventType() {
        return mEventType;
    }

    public void setEventType(ContinuousRecordingEventType eventType) {
        this.mEventType = eventType;
    }
}
