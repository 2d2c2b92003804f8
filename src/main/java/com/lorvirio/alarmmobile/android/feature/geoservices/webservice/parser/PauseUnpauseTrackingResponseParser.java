/*
 * Reads a pause or unpause tracking reply through BaseGeoFenceResponseParser, so the only value
 * taken from XML is the rs result status.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.PauseUnpauseTrackingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PauseUnpauseTrackingResponseParser extends BaseGeoFenceResponseParser<PauseUnpauseTrackingResponse> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected PauseUnpauseTrackingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        PauseUnpauseTrackingResponse response = new PauseUnpauseTrackingResponse();
        // No element name is checked, unlike the BaseResponseParser subclasses; attributes are
        // read from whatever start tag the parser is on.
        parseAttributes(response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(PauseUnpauseTrackingResponse response, XmlPullParser parser) {
        // Adds nothing to the base class; the override only narrows the response type.
        super.parseAttributes(response, parser);
    }
}
