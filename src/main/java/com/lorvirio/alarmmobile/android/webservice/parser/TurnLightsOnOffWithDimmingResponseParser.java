/*
 * Parses a tloowdr response into TurnLightsOnOffWithDimmingResponse. It passes that element name
 * to BaseResponseParser.parseResponse and adds nothing beyond the attributes the base class reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnLightsOnOffWithDimmingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnLightsOnOffWithDimmingResponseParser
        extends BaseResponseParser<TurnLightsOnOffWithDimmingResponse> {

    @Override
    protected TurnLightsOnOffWithDimmingResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        TurnLightsOnOffWithDimmingResponse response = new TurnLightsOnOffWithDimmingResponse();
        parseResponse("tloowdr", response, parser);
        return response;
    }

    /**
     * Forwards to the base implementation only. Any response-specific attribute would be read here
     * after the super call.
     */
    @Override
    protected void parseAttributes(TurnLightsOnOffWithDimmingResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
