/*
 * Parses an "ocwvr" response into an OpenCloseWaterValvesResponse with BaseResponseParser's shared
 * flow. No attributes are added beyond the base ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseWaterValvesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseWaterValvesResponseParser extends BaseResponseParser<OpenCloseWaterValvesResponse> {
    @Override
    protected OpenCloseWaterValvesResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        OpenCloseWaterValvesResponse response = new OpenCloseWaterValvesResponse();
        parseResponse("ocwvr", response, p);
        return response;
    }

    /**
     * Only delegates to the base class, so the response carries just the common response
     * attributes.
     */
    @Override
    protected void parseAttributes(OpenCloseWaterValvesResponse response, XmlPullParser p) {
        super.parseAttributes(response, p);
    }
}
