package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser.GetContinuousRecordingEventsResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This represents the GetContinuousRecordingEventsRequest in the eMobile API.
 */
public class GetContinuousRecordingEventsRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingEventsResponse> {
    /**
     * Creates a request to get a list of events that occurred during a time-range.
     *
     * @param userId       User id of currently logged in user
     * @param deviceId     Id of the device being requested
     * @param startTimeUtc Start of the date-range being queried
     * @param endTimeUtc   End of the date-range being queried
     */
    public GetContinuousRecordingEventsRequest(final int userId, final int deviceId, final String startTimeUtc, final String endTimeUtc) {
        super(userId, deviceId);
        // Start and end are posted exactly as given, with no format check or ordering check, so
        // the caller must supply strings the server accepts.
        setPostData("StartTimeUtc", startTimeUtc);
        setPostData("EndTimeUtc", endTimeUtc);
    }

    /**
     * This action name selects the server operation, so it must match the eMobile API name
     * exactly.
     */
    @Override
    protected String getAction() {
        return "GetContinuousRecordingEvents";
    }

    @Override
    protected GetContinuousRecordingEventsResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        // A new parser is built for every response, so nothing carries over between calls.
        return new GetContinuousRecordingEventsResponseParser().parse(xpp);
    }
}
