/*
 * Parses a list of AudioControllerItems: the inherited ArrayListParser locates item elements by
 * the name getListElementName returns, and a fresh AudioControllerItemParser reads each item.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioControllerItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Provides a method for parsing off an array of AudioControllerItems.
 */
public class AudioControllerItemListParser extends ArrayListParser<AudioControllerItem> {

    // Element name of each item in the list.
    private String mListElementName;


    public AudioControllerItemListParser() {
        mListElementName = "aci";
    }

    public AudioControllerItemListParser(String name) {
        mListElementName = name;
    }

    @Override
    protected AudioControllerItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Passes the same element name on so the item parser recognises the tag that holds the
        // controller attributes; with the default "aci", both sides look for aci elements.
        return new AudioControllerItemParser(mListElementName).parse(parser);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
