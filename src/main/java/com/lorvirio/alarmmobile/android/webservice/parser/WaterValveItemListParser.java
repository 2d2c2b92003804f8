/*
 * Reads a list of water valve items, creating a new WaterValveItemParser for each element. The
 * item element name is "wvi" unless the second constructor supplies another.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WaterValveItemListParser extends ArrayListParser <WaterValveItem> {
    /**
     * Returned by getListElementName to tell the base list parser which elements are items.
     */
    private String mListElementName;

    public WaterValveItemListParser() {
        mListElementName = "wvi";
    }

    public WaterValveItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected WaterValveItem doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new item parser per element; it reads only that element's attributes.
        WaterValveItemParser itemParser = new WaterValveItemParser();
        return itemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
