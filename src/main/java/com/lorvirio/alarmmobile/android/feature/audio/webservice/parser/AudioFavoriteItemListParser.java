/*
 * Parses a list of AudioFavoriteItems: the inherited ArrayListParser treats each "cfi" element as
 * an item, and doParseListElement reads it with a new AudioFavoriteItemParser, which takes its
 * fields from that element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioFavoriteItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AudioFavoriteItemListParser extends ArrayListParser<AudioFavoriteItem> {
    @Override
    protected String getListElementName() {
        return "cfi";
    }

    @Override
    protected AudioFavoriteItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AudioFavoriteItemParser().parse(parser);
    }
}
