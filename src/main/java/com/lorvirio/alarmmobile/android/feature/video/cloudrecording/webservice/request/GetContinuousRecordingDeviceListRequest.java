/*
 * Builds the token-authenticated request for the continuous-recording device list. The constructor
 * passes the user id to the base request and adds two flag fields to the post data, getAction
 * supplies the action name, and doParseXml turns the XML reply into a response object.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser.GetContinuousRecordingDeviceListResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingDeviceListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This represents the GetContinuousRecordingDeviceListRequest in the eMobile API.
 */
public class GetContinuousRecordingDeviceListRequest extends BaseTokenRequest<GetContinuousRecordingDeviceListResponse> {
    /**
     * Creates a request to get a list of continuous recording devices.
     *
     * @param userId User id of currently logged in user
     */
    public GetContinuousRecordingDeviceListRequest(final int userId, boolean excludeSVRs, boolean excludeContinuousRecording) {
        super(userId);

        // String.valueOf writes each boolean flag as the text "true" or "false".
        setPostData("ExcludeSVRs", String.valueOf(excludeSVRs));
        setPostData("ExcludeContinuousRecording", String.valueOf(excludeContinuousRecording));
    }

    @Override
    protected String getAction() {
        // The action name the base request sends for this call.
        return "GetContinuousRecordingDeviceList";
    }

    @Override
    protected GetContinuousRecordingDeviceListResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        // A new parser is made on each call, so no parser state carries over from one response to
        // the next.
        return new GetContinuousRecordingDeviceListResponseParser().parse(xpp);
    }
}
