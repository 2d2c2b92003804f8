/*
 * Parses a "pscsr" response, adding to the base attributes one flag that tells whether saved clips
 * were found.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ProtectSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ProtectSavedClipsResponseParser extends BaseResponseParser<ProtectSavedClipsResponse> {
    @Override
    protected ProtectSavedClipsResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        ProtectSavedClipsResponse response = new ProtectSavedClipsResponse();
        parseResponse("pscsr", response, xmlParser);
        return response;
    }

    @Override
    protected void parseAttributes(ProtectSavedClipsResponse response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);
        // Boolean.parseBoolean gives true only for "true" in any letter case, so an absent or
        // different value leaves the flag false.
        response.setSavedClipsFound(Boolean.parseBoolean(xmlParser.getAttributeValue(null, "scf")));
    }
}
