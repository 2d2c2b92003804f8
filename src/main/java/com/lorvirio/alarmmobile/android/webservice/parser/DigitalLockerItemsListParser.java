/*
 * Parses a list of digital locker items. ArrayListParser gets the item tag "dli" and turns each
 * such element into a DigitalLockerItem through a fresh DigitalLockerItemParser, which also reads
 * the item's nested field list.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerItemsListParser extends ArrayListParser<DigitalLockerItem> {

    @Override
    protected DigitalLockerItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DigitalLockerItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "dli";
    }
}
