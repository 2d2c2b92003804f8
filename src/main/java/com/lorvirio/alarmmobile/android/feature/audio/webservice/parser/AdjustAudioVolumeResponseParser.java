/*
 * Reads an AdjustAudioVolumeResponse by creating an empty response and handing it, with "aavr" as
 * the root element name, to the inherited parseResponse; it overrides no other hook, so only the
 * base response handling applies.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.AdjustAudioVolumeResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AdjustAudioVolumeResponseParser extends BaseResponseParser<AdjustAudioVolumeResponse> {
    @Override
    protected AdjustAudioVolumeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AdjustAudioVolumeResponse response = new AdjustAudioVolumeResponse();
        parseResponse("aavr", response, parser);
        return response;
    }
}
