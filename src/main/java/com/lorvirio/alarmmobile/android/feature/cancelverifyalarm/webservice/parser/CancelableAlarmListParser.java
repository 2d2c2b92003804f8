/*
 * Parses a list of cancelable alarms whose element name is supplied by the caller. The same name
 * is given to each CancelableAlarmParser, so the element whose attributes are read matches the
 * list entries.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarm;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmListParser extends ArrayListParser<CancelableAlarm> {

    private String mListElementName;

    public CancelableAlarmListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected CancelableAlarm doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser per element keeps per-element state from carrying over between entries.
        return new CancelableAlarmParser(mListElementName).parse(parser);
    }
}
