/*
 * Reads a ChangeAudioSourceResponse by creating an empty response and handing it to the inherited
 * parseResponse with "casr" as the root element name; no attribute or child handling is added
 * here.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeAudioSourceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a ChangeAudioSourceResponse
 */
public class ChangeAudioSourceResponseParser extends BaseResponseParser<ChangeAudioSourceResponse> {
    @Override
    protected ChangeAudioSourceResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ChangeAudioSourceResponse response = new ChangeAudioSourceResponse();
        parseResponse("casr", response, parser);
        return response;
    }
}
