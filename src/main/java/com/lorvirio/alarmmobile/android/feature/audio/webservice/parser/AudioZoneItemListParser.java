/*
 * Parses a list of AudioZoneItems using the inherited ArrayListParser, which finds item elements
 * named "czi" through getListElementName and reads each one with doParseListElement.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioZoneItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioZoneItemListParser extends ArrayListParser<AudioZoneItem>{

    private String mListElementName;

    public AudioZoneItemListParser() {
        mListElementName = "czi";
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    /**
     * Hands the same element name to a fresh AudioZoneItemParser, so the item parser reads
     * attributes from the tag the list matched.
     */
    @Override
    protected AudioZoneItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {

        // Use standard AudioZoneItemParser implementation.
        return new AudioZoneItemParser(mListElementName).parse(parser);
    }
}
