/*
 * Reads an InitializeAllAudioControllersResponse: doParse creates an empty response and passes it
 * to the inherited parseResponse with "iaacr" as the root element name, adding no attribute or
 * child handling of its own.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a InitializeAllAudioControllersResponse
 */
public class InitializeAllAudioControllersResponseParser extends BaseResponseParser<InitializeAllAudioControllersResponse>{

    @Override
    protected InitializeAllAudioControllersResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        InitializeAllAudioControllersResponse response = new InitializeAllAudioControllersResponse();
        parseResponse("iaacr", response, parser);
        return response;
    }
}
