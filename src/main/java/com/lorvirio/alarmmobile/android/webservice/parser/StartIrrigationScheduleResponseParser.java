/*
 * Builds a StartIrrigationScheduleResponse by passing a new instance and the element name "sisr"
 * to the inherited parseResponse; it has no overrides, so the base response parser handles all
 * attributes and children.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartIrrigationScheduleResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartIrrigationScheduleResponseParser extends BaseResponseParser<StartIrrigationScheduleResponse> {
    @Override
    protected StartIrrigationScheduleResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        StartIrrigationScheduleResponse response = new StartIrrigationScheduleResponse();
        parseResponse("sisr", response, parser);
        return response;
    }

}
