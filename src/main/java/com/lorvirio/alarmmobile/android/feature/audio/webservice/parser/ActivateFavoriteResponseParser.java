/*
 * Reads an ActivateFavoriteResponse. doParse creates an empty response and hands it to the
 * inherited parseResponse with "afr" as the root element name; this class adds no attribute or
 * child handling of its own.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.ActivateFavoriteResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parse a ActivateFavoriteResponse
 */
public class ActivateFavoriteResponseParser extends BaseResponseParser<ActivateFavoriteResponse> {

    @Override
    protected ActivateFavoriteResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActivateFavoriteResponse response = new ActivateFavoriteResponse();
        parseResponse("afr", response, parser);
        return response;
    }
}
