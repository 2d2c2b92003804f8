/*
 * Parses a tooicr response into TurnOnOffIrrigationControllerResponse. It passes that element name
 * to BaseResponseParser.parseResponse and reads no attributes of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnOnOffIrrigationControllerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnOffIrrigationControllerResponseParser extends BaseResponseParser<TurnOnOffIrrigationControllerResponse> {

    @Override
    protected TurnOnOffIrrigationControllerResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        TurnOnOffIrrigationControllerResponse response = new TurnOnOffIrrigationControllerResponse();

        parseResponse("tooicr", response, parser);

        return response;
    }

    /**
     * Forwards to the base implementation. Response-specific attributes would be added here after
     * the super call.
     */
    @Override
    protected void parseAttributes(TurnOnOffIrrigationControllerResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
