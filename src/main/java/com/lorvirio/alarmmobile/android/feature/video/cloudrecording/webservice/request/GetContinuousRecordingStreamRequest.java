package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.CameraResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser.GetContinuousRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This represents the GetContinuousRecordingStreamRequest in the eMobile API.
 */
public class GetContinuousRecordingStreamRequest extends BaseDeviceIdTokenRequest<GetContinuousRecordingStreamResponse> {
    /**
     * Creates a video recording stream request.
     *
     * @param userId       User id of currently logged in user
     * @param deviceId     Id of the device being requested
     * @param startTimeUtc Start of the date-range being queried
     * @param endTimeUtc   End of the date-range being queried
     * @param resolution   The resolution of the stream to be returned, or null
     * @param quality      The quality of the stream to be returned, or null
     * @param forDevice    Specifies which device the clip belongs to
     */
    public GetContinuousRecordingStreamRequest(final int userId, final int deviceId, final String startTimeUtc, final String endTimeUtc, final String resolution, final CameraResolutionEnum quality, final ContinuousVideoDeviceEnum forDevice) {
        super(userId, deviceId);

        // Both time bounds are posted unchanged and are not validated or compared here.
        setPostData("StartTimeUtc", startTimeUtc);
        setPostData("EndTimeUtc", endTimeUtc);

        //If resolution not supplied, then let the server decide
        if (resolution != null) {
            setPostData("Resolution", resolution);
        }

        // Like resolution, a null quality leaves the field out entirely rather than posting an
        // empty value.
        if (quality != null) {
            setPostData("Quality", quality.getStringValue());
        }

        // forDevice has no null check, so passing null throws here after the other fields have
        // been set.
        setPostData("ForDevice", forDevice.getStringValue());
    }

    @Override
    protected String getAction() {
        // This action name selects the server operation, so it must match the eMobile API name
        // exactly.
        return "GetContinuousRecordingStream";
    }

    @Override
    protected GetContinuousRecordingStreamResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new GetContinuousRecordingStreamResponseParser().parse(xpp);
    }
}
