/*
 * Parses the recording-events reply rooted at "gcrer" through BaseResponseParser.parseResponse.
 * parseInnerNode sends the "cre" child to ContinuousRecordingEventListParser, whose result becomes
 * the response's video events. parseAttributes adds the error flag and message after the base
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.GetContinuousRecordingEventsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetContinuousRecordingEventsResponseParser extends BaseResponseParser<GetContinuousRecordingEventsResponse> {

    @Override
    protected GetContinuousRecordingEventsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetContinuousRecordingEventsResponse response = new GetContinuousRecordingEventsResponse();

        parseResponse("gcrer", response, parser);

        return response;
    }

    @Override
    protected void parseInnerNode(String nodeName, GetContinuousRecordingEventsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // Only "cre" is handled here; all other child names fall through to the base
        // implementation.
        switch (nodeName) {
            case "cre": {
                response.setVideoEvents(new ContinuousRecordingEventListParser().parse(parser));
            }
            break;
            default: {
                super.parseInnerNode(nodeName, response, parser);
            }
            break;
        }
    }

    @Override
    protected void parseAttributes(GetContinuousRecordingEventsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // When absent, "he" defaults to false and "e" to an empty string.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
