/*
 * Reads a ChangeSourcePlayStateResponse by creating an empty response and passing it to the
 * inherited parseResponse with "cspsr" as the root element name; this class overrides no other
 * hook.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ChangeSourcePlayStateResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a ChangeSourcePlayStateResponse
 */
public class ChangeSourcePlayStateResponseParser extends BaseResponseParser<ChangeSourcePlayStateResponse> {
    @Override
    protected ChangeSourcePlayStateResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ChangeSourcePlayStateResponse response = new ChangeSourcePlayStateResponse();
        parseResponse("cspsr", response, parser);
        return response;
    }
}
