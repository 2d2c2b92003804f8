/*
 * Parses a list of RtsPresetItem entries by telling ArrayListParser that list elements are named
 * "rtspi" and handing each one to its own RtsPresetItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtsPresetItemListParser extends ArrayListParser<RtsPresetItem> {

    private String mListElementName = "rtspi";

    @Override
    protected RtsPresetItem doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Creates a fresh parser for each element, so no parser instance is shared between
        // entries.
        RtsPresetItemParser rtsPresetItemParser = new RtsPresetItemParser();

        return rtsPresetItemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }



}
