/*
 * Parses a list of AudioSourceItems: the inherited ArrayListParser picks out each "csi" element,
 * and doParseListElement reads it with a new AudioSourceItemParser, which fills the item from that
 * element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a method for parsing off an array of AudioSourceItems.
 */
public class AudioSourceItemListParser extends ArrayListParser<AudioSourceItem> {

    @Override
    protected String getListElementName() {
        return "csi";
    }

    @Override
    protected AudioSourceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AudioSourceItemParser().parse(parser);
    }
}
