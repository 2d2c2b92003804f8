/*
 * Parses the reply that starts playback of a continuous recording, rooted at "gcrsr". It reuses
 * BaseVideoStreamResponseParser for the shared stream attributes and adds a token and an app id
 * read from the same tag.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.BaseVideoStreamResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingStreamResponseParser extends BaseVideoStreamResponseParser<GetContinuousRecordingStreamResponse> {
    @Override
    protected GetContinuousRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingStreamResponse response = new GetContinuousRecordingStreamResponse();

        parseResponse("gcrsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingStreamResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // The stream attributes from the superclass are filled first. Token and app id default to
        // empty strings when absent.
        response.setToken(getString(parser, "t", ""));
        response.setAppId(getString(parser, "aid", ""));
    }
}
