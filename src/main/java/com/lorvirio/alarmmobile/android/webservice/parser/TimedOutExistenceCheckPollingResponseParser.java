/*
 * Reads one timed-out existence-check polling response from the attributes of the current element.
 * doParse only reads attributes and does not advance the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedOutExistenceCheckPollingResponseParser extends BaseParser<TimedOutExistenceCheckPollingResponse> {

    @Override
    protected TimedOutExistenceCheckPollingResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        TimedOutExistenceCheckPollingResponse response = new TimedOutExistenceCheckPollingResponse();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(TimedOutExistenceCheckPollingResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The helpers are given 0 and false as fallbacks for ci and ito. A bare element therefore
        // yields customer id 0 and a response that is not marked as timed out.
        response.setCustomerId(getInteger(parser, "ci", 0));
        response.setTimedOut(getBoolean(parser, "ito", false));
    }
}
