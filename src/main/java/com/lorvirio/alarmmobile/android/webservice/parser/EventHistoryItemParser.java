/*
 * Maps the attributes of one event history element onto an EventHistoryItem. No child elements are
 * read, because doParse only calls parseAttributes before returning.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EventHistoryItemParser extends BaseParser<EventHistoryItem> {

    protected EventHistoryItem doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final EventHistoryItem response = new EventHistoryItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(final EventHistoryItem response, final XmlPullParser parser) {
        response.setEventDate(getString(parser, "eda", ""));
        // Numeric IDs are given -1 as their fallback, so -1 rather than 0 marks an absent event
        // type or device id.
        response.setEventTypeId(getInteger(parser, "etid", -1));
        response.setEventSource(getString(parser, "es", ""));
        response.setEventDescription(getString(parser, "ed", ""));
        response.setDeviceId(getInteger(parser, "did", -1));
        response.setDeviceDescription(getString(parser, "dd", ""));
        response.setEventComment(getString(parser, "ec", ""));
        // Device type falls back to 0, unlike the -1 used for the ids, so a missing "dt" cannot be
        // told apart from an explicit 0.
        response.setDeviceType(getInteger(parser, "dt", 0));
    }
}
