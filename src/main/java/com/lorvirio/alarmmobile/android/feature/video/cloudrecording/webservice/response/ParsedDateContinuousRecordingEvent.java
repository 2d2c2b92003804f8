package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import android.graphics.Rect;

import java.util.Date;
import java.util.Locale;

/**
 * Continuous recording event with parsed dates.
 */
public class ParsedDateContinuousRecordingEvent {

    /**
     * Both dates must be set before initRectangle, intersectsWith or toString are called, because
     * each of them dereferences these fields.
     */
    private Date mParsedStartTimeUtc;

    private Date mParsedStopTimeUtc;

    //Rectangle for timeline thumbnail
    private Rect mRectangle;

    public ParsedDateContinuousRecordingEvent() {
    }

    /**
     * Creates an Event occurrence at the supplied time.
     */
    public ParsedDateContinuousRecordingEvent(Date parsedStartTime, Date parsedStopTime) {
        this.mParsedStartTimeUtc = parsedStartTime;
        this.mParsedStopTimeUtc = parsedStopTime;
    }

    public Date getParsedStartTimeUtc() {
        return mParsedStartTimeUtc;
    }

    public void setParsedStartTimeUtc(final Date parsedStartTimeUtc) {
        mParsedStartTimeUtc = parsedStartTimeUtc;
    }

    public Date getParsedStopTimeUtc() {
        return mParsedStopTimeUtc;
    }

    public void setParsedStopTimeUtc(final Date parsedStopTimeUtc) {
        mParsedStopTimeUtc = parsedStopTimeUtc;
    }

    public Rect getRectangle() {
        return mRectangle;
    }

    /**
     * Size the rectangle.
     *
     * @param clipStart          Date representing clip start
     * @param videoTimelineWidth The width of the timeline graph
     * @param rangeDuration      The duration in seconds displayed on the timeline
     * @param rectHeight         Height of the rect being drawn
     */
    public Rect initRectangle(Date clipStart, float videoTimelineWidth, float rangeDuration, int rectHeight) {
        //Pixels per second
        float multiplier = videoTimelineWidth / rangeDuration;

        //How far is this event from the beginning of the clip being displayed?
        long leftPadding = (mParsedStartTimeUtc.getTime() - clipStart.getTime()) / 1000;

        //ParsedDateContinuousRecordingEvent start position
        int x1 = (int) (leftPadding * multiplier);

        //How wide is this event?
        long eventSize = (mParsedStopTimeUtc.getTime() - mParsedStartTimeUtc.getTime()) / 1000;

        //ParsedDateContinuousRecordingEvent end position
        int x2 = (int) ((eventSize + leftPadding) * multiplier);

        // Example: width 600 and range 3600 give 1/6 pixel per second. An event starting 600 s
        // after clipStart and lasting 60 s gives x1=100 and x2=110. Seconds are truncated before
        // scaling, and an event starting before clipStart gives a negative x1.
        mRectangle = new Rect(x1, 0, x2, rectHeight);

        return mRectangle;
    }

    /**
     * Test for event intersection with a given timeline range.
     *
     * @param range The timeline range to test against
     * @return -1 if range begins after event, 1 if range ends before event, 0 if they overlap
     */
    public int intersectsWith(ContinuousRecordingEvent range) {

        // Both checks use strict before and after, so events that only touch at an endpoint count
        // as overlapping and return 0.
        if (getParsedStopTimeUtc().before(range.getParsedStartTimeUtc())) {
            return -1;
        } else if (getParsedStartTimeUtc().after(range.getParsedStopTimeUtc())) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public String toString() {
        // The newline is added only to the end-date argument, so it comes after the whole line; a
        // null date throws here.
        return String.format(Locale.US, "startDate: %s endDate: %s", mParsedStartTimeUtc.toString(), mParsedStopTimeUtc.toString() + "\n");
    }
}
