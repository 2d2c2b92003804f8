/*
 * Builds a StopIrrigationWateringResponse by passing a new instance and the element name "siwr" to
 * the inherited parseResponse; it has no overrides, so the base response parser handles all
 * attributes and children.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StopIrrigationWateringResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StopIrrigationWateringResponseParser extends BaseResponseParser<StopIrrigationWateringResponse> {
    @Override
    protected StopIrrigationWateringResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StopIrrigationWateringResponse response = new StopIrrigationWateringResponse();
        parseResponse("siwr", response, parser);
        return response;
    }
}
