/*
 * Parses the reply to deleting saved clips. doParse creates a DeleteSavedClipsResponse and lets
 * the inherited parseResponse fill it under "dscsr", and parseAttributes adds one flag after the
 * base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteSavedClipsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteSavedClipsResponseParser extends BaseResponseParser<DeleteSavedClipsResponse> {
    @Override
    protected DeleteSavedClipsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DeleteSavedClipsResponse response = new DeleteSavedClipsResponse();

        parseResponse("dscsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(DeleteSavedClipsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Boolean.parseBoolean sets false when "scf" is missing or holds anything but "true".
        response.setSavedClipsFound(Boolean.parseBoolean(parser.getAttributeValue(null, "scf")));
    }
}
