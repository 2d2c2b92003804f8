/*
 * Parses a list of alarm devices whose entries are "da" elements. Each entry is handed to a fresh
 * CancelableAlarmDeviceItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.CancelableAlarmDevice;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelableAlarmDevicesListParser extends ArrayListParser<CancelableAlarmDevice> {

    @Override
    protected String getListElementName() {
        return "da";
    }

    @Override
    protected CancelableAlarmDevice doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new CancelableAlarmDeviceItemParser().parse(parser);
    }
}
