package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ContinuousVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser.EndContinuousRecordingStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.EndContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This represents the EndContinuousRecordingStreamRequest in the eMobile API.
 */
public class EndContinuousRecordingStreamRequest extends BaseDeviceIdTokenRequest<EndContinuousRecordingStreamResponse> {
    /**
     * Creates a request that ends a video recording stream.
     *
     * @param userId       User id of currently logged in user
     * @param deviceId     Id of the device being requested
     * @param forDevice    Specifies which device the clip belongs to
     * @param token        Returned with a GetContinuousRecordingStreamResponse and specifies which clip to end
     * @param appId        To specify which mediaplayer to use
     */
    public EndContinuousRecordingStreamRequest(final int userId, final int deviceId, final ContinuousVideoDeviceEnum forDevice, final String token, final String appId) {
        super(userId, deviceId);

        // forDevice is dereferenced here with no null check, so a null value throws before the
        // request is built; the token and app id are posted as given.
        setPostData("ForDevice", forDevice.getStringValue());
        setPostData("Token", token);
        setPostData("AppId", appId);
    }

    /**
     * This action name selects the server operation, so it must match the eMobile API name
     * exactly.
     */
    @Override
    protected String getAction() {
        return "EndContinuousRecordingStream";
    }

    /**
     * Parsing is handed to a new parser on each call, so no parser state is shared between
     * responses.
     */
    @Override
    protected EndContinuousRecordingStreamResponse doParseXml(final XmlPullParser xpp) throws XmlPullParserException, IOException {
        return new EndContinuousRecordingStreamResponseParser().parse(xpp);
    }
}
