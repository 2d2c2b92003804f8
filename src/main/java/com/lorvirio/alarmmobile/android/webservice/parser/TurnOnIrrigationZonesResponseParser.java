/*
 * Parses a toaizr response into TurnOnIrrigationZonesResponse. It hands that root element name to
 * BaseResponseParser.parseResponse and keeps only the shared attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TurnOnIrrigationZonesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TurnOnIrrigationZonesResponseParser extends BaseResponseParser<TurnOnIrrigationZonesResponse> {

    @Override
    protected TurnOnIrrigationZonesResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        TurnOnIrrigationZonesResponse response = new TurnOnIrrigationZonesResponse();

        parseResponse("toaizr", response, parser);

        return response;
    }

    /**
     * Forwards to the base attribute reading without adding fields of its own.
     */
    @Override
    protected void parseAttributes(TurnOnIrrigationZonesResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }
}
