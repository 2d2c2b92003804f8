/*
 * Parses a list of ActiveSensor entries, each read by a new ActiveSensorStatusItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActiveSensor;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActiveSensorStatusItemListParser extends ArrayListParser<ActiveSensor> {

    @Override
    protected ActiveSensor doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ActiveSensorStatusItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // Each sensor entry is an ssi element.
        return "ssi";
    }
}
