/*
 * Parses the reply to ending a continuous-recording stream. doParse creates the response and
 * passes it to BaseResponseParser.parseResponse under the root tag "ecrsr". The parseAttributes
 * override adds an error flag and message to the attributes the base class reads.
 */
package com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.cloudrecording.webservice.response.EndContinuousRecordingStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndContinuousRecordingStreamResponseParser extends BaseResponseParser<EndContinuousRecordingStreamResponse> {

    @Override
    protected EndContinuousRecordingStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EndContinuousRecordingStreamResponse response = new EndContinuousRecordingStreamResponse();

        parseResponse("ecrsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(EndContinuousRecordingStreamResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // The base attributes are filled first. A missing "he" means no error, and a missing "e"
        // leaves the message empty.
        response.setHasError(getBoolean(parser, "he", false));
        response.setError(getString(parser, "e", ""));
    }
}
