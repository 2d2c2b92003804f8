/*
 * Adds the success flag and error message to the base response fields for central-station replies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseCentralStationResponseParser<T extends BaseCentralStationResponse> extends
        BaseResponseParser<T> {

    @Override
    protected void parseAttributes(T response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // These are read without BaseParser defaults. Boolean.parseBoolean(null) is false, so a
        // missing s means failure, and a missing em leaves the message null rather than empty.
        response.setSuccess(Boolean.parseBoolean(parser.getAttributeValue(null, "s")));
        response.setErrorMessage(parser.getAttributeValue(null, "em"));
    }
}
