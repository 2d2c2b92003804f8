/*
 * Parses a list of digital locker fields. ArrayListParser gets the item tag "dlfi" and receives
 * one DigitalLockerFieldItem per such element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DigitalLockerFieldItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DigitalLockerFieldsListParser extends ArrayListParser<DigitalLockerFieldItem> {
    @Override
    protected String getListElementName() {
        return "dlfi";
    }

    @Override
    protected DigitalLockerFieldItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new DigitalLockerFieldParser is made for each element, so no state crosses items.
        return new DigitalLockerFieldParser().parse(parser);
    }
}
