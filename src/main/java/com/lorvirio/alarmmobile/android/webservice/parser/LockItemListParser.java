/*
 * Builds a list of LockItem objects. Each entry element is handed to a new LockItemParser, and the
 * entry element name is either "li" or a caller-supplied name.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.locks.businessobject.LockItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LockItemListParser extends ArrayListParser<LockItem> {
    private String mListElementName;

    /**
     * Uses "li" as the entry element name.
     */
    public LockItemListParser() {
        mListElementName = "li";
    }

    /**
     * Lets callers parse lists whose entries use another element name. The name must match exactly
     * what getListElementName reports to ArrayListParser.
     */
    public LockItemListParser(String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected LockItem doParseListElement(XmlPullParser p) throws XmlPullParserException, IOException {
        return new LockItemParser().parse(p);
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
