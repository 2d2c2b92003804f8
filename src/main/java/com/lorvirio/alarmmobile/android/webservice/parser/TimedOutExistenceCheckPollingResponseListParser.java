/*
 * Parses a list of timed-out existence-check polling responses whose item element name is chosen
 * by the caller, so one class serves several list tags. Each item is handed to
 * TimedOutExistenceCheckPollingResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TimedOutExistenceCheckPollingResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TimedOutExistenceCheckPollingResponseListParser extends ArrayListParser<TimedOutExistenceCheckPollingResponse> {

    /**
     * Item tag name fixed at construction and returned by getListElementName. For example,
     * UberPollResponseParser passes toiaicc for one list and toiaucc for another.
     */
    private String mListElementName;

    public TimedOutExistenceCheckPollingResponseListParser(String listElementName) { mListElementName = listElementName; }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected TimedOutExistenceCheckPollingResponse doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new TimedOutExistenceCheckPollingResponseParser().parse(parser);
    }
}
