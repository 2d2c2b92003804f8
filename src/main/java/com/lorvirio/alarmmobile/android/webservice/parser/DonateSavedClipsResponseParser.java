/*
 * Parses the reply to donating saved clips. doParse creates an empty DonateSavedClipsResponse and
 * lets the inherited parseResponse fill it under "dscr". Attribute and child handling come from
 * BaseSavedClipResponseParser, since only doParse is overridden.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DonateSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DonateSavedClipsResponseParser extends BaseSavedClipResponseParser<DonateSavedClipsResponse> {

    @Override
    protected DonateSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DonateSavedClipsResponse response = new DonateSavedClipsResponse();

        parseResponse("dscr", response, parser);

        return response;
    }
}
