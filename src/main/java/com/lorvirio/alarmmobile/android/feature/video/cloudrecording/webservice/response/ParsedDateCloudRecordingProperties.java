/*
 * Keeps the earliest and latest recording times as Date objects. The subclass fills them from
 * server strings, but these public setters can also set them directly.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import java.util.Date;

/**
 * Cloud recording properties with parsed dates.
 */
public class ParsedDateCloudRecordingProperties {

    /**
     * Null until it is set, either directly or through the subclass's string setter.
     */
    private Date mParsedEarliestRecordingDateUtc;

    private Date mParsedLatestRecordingDateUtc;

    public Date getParsedEarliestRecordingDateUtc() {
        return mParsedEarliestRecordingDateUtc;
    }

    public void setParsedEarliestRecordingDateUtc(Date parsedEarliestRecordingDateUtc) {
        this.mParsedEarliestRecordingDateUtc = parsedEarliestRecordingDateUtc;
    }

    public Date getParsedLatestRecordingDateUtc() {
        return mParsedLatestRecordingDateUtc;
    }

    public void setParsedLatestRecordingDateUtc(Date parsedLatestRecordingDateUtc) {
        this.mParsedLatestRecordingDateUtc = parsedLatestRecordingDateUtc;
    }
}
