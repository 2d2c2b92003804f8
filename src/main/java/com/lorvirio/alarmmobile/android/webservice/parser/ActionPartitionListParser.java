/*
 * Parses a list of ActionPartition items for ArrayListParser. It supplies the item element name
 * and builds each item with a fresh ActionPartitionParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionPartition;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionPartitionListParser extends ArrayListParser<ActionPartition> {
    private String mListElementName;

    public ActionPartitionListParser() {
        super();
        mListElementName = "apdi";
    }

    /**
     * Allows partition lists under another item tag; the no-argument constructor uses apdi.
     */
    public ActionPartitionListParser(String listElementName) {
        super();
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ActionPartition doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each item gets its own parser instance, so nothing is shared between items.
        return new ActionPartitionParser().parse(parser);
    }

}
