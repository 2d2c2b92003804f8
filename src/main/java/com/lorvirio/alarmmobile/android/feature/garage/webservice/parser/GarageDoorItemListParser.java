/*
 * Parses a list of garage door items from XML and hands each list element to a fresh
 * GarageDoorItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemListParser extends ArrayListParser<GarageDoorItem> {

    /**
     * The element name defaults to "gdi". The one-argument constructor replaces it for lists whose
     * items use another tag.
     */
    private String mListElementName = "gdi";

    public GarageDoorItemListParser() {}

    public GarageDoorItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected GarageDoorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser per element means no state carries over from one door to the next.
        return new GarageDoorItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
