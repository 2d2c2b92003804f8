/*
 * Parses an "nscr" reply into a RenameSavedClipResponse through the saved-clip base parser. Its
 * attribute handling is used unchanged, since the override only calls super.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RenameSavedClipResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RenameSavedClipResponseParser extends BaseSavedClipResponseParser<RenameSavedClipResponse> {
    @Override
    protected RenameSavedClipResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        RenameSavedClipResponse response = new RenameSavedClipResponse();
        parseResponse("nscr", response, xmlParser);
        return response;
    }

    @Override
    protected void parseAttributes(RenameSavedClipResponse response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);
    }
}
