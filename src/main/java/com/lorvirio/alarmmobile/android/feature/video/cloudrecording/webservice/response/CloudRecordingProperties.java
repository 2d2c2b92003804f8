/*
 * Holds a camera's cloud-recording details as read from a web-service reply. Each date setter
 * keeps the raw UTC string here and stores a parsed Date in the parent class. The string and Date
 * forms stay matched only when callers use these setters rather than the parent's setParsed
 * methods. Resolution and connection type are set the same way, one field per setter.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.util.StringUtils;

/**
 * The properties for a camera that describe its capabilities to store recordings to a remote location.
 */
public class CloudRecordingProperties extends ParsedDateCloudRecordingProperties {

    /**
     * Raw earliest date as the server sent it; its parsed Date lives in the parent class.
     */
    private String mEarliestRecordingDateUtc;

    private String mLatestRecordingDateUtc;

    private ResolutionEnum mNativeResolution;

    private StreamConnectionType mStreamConnectionType;

    /**
     * Sets the native resolution supported by the associated camera.
     *
     * @param nativeResolution The native resolution.
     */
    public void setNativeResolution(final ResolutionEnum nativeResolution) {
        mNativeResolution = nativeResolution;
    }

    public String getEarliestRecordingDateUtc() {
        return mEarliestRecordingDateUtc;
    }

    public void setEarliestRecordingDateUtc(String earliestRecordingDateUtc) {
        // The string is parsed first and the parsed Date is handed to the parent, and only then is
        // the raw text kept. Setting one form without the other would leave the two copies out of
        // step.
        super.setParsedEarliestRecordingDateUtc(StringUtils.parseGmtXmlDate(earliestRecordingDateUtc));
        mEarliestRecordingDateUtc = earliestRecordingDateUtc;
    }

    public String getLatestRecordingDateUtc() {
        return mLatestRecordingDateUtc;
    }

    public void setLatestRecordingDateUtc(String latestRecordingDateUtc) {
        // Same pairing as the earliest date: the parsed copy goes to the parent and the raw string
        // is kept here.
        super.setParsedLatestRecordingDateUtc(StringUtils.parseGmtXmlDate(latestRecordingDateUtc));
        mLatestRecordingDateUtc = latestRecordingDateUtc;
    }

    public void setStreamConnectionType(final StreamConnectionType streamConnectionType) {
        mStreamConnectionType = streamConnectionType;
    }

}
