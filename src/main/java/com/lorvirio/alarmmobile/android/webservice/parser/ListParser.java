/*
 * Generic ArrayListParser whose entry element name and per-entry parser are supplied at
 * construction. This lets any BaseParser be used for a list without writing a dedicated subclass.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ListParser<T> extends ArrayListParser<T> {

    private String mElementName;
    /**
     * Unlike the dedicated list parsers, this single instance is reused for every entry. The
     * supplied parser must therefore give a correct result on repeated parse calls.
     */
    private BaseParser<T> mElementParser;

    /**
     * @param elementName the element name.
     * @param elementParser the parser for the element type.
     */
    public ListParser(String elementName, BaseParser<T> elementParser) {
        mElementName = elementName;
        mElementParser = elementParser;
    }

    @Override
    protected String getListElementName() {
        return mElementName;
    }

    @Override
    protected T doParseListElement(XmlPullParser p) throws XmlPullParserException, IOException {
        return mElementParser.parse(p);
    }
}
