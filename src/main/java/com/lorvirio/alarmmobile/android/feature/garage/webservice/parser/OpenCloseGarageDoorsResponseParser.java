/*
 * Parses the reply to an open/close garage doors command under the root element "ocgdr". It reads
 * only what the base response parser reads and adds no fields.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.OpenCloseGarageDoorsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseGarageDoorsResponseParser extends BaseResponseParser<OpenCloseGarageDoorsResponse> {

    @Override
    protected OpenCloseGarageDoorsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        OpenCloseGarageDoorsResponse response = new OpenCloseGarageDoorsResponse();
        parseResponse("ocgdr", response, parser);

        return response;
    }

    /**
     * This override only delegates, with nothing garage-specific parsed from the root attributes.
     */
    @Override
    protected void parseAttributes(OpenCloseGarageDoorsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
