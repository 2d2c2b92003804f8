/*
 * Reads a list of plain strings whose item element name is set by the caller; the text content of
 * each item becomes one entry.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StringListParser extends ArrayListParser<String>
{
    private String mListElementName;

    public StringListParser(String elementName)
    {
        mListElementName = elementName;
    }

    @Override
    protected String doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // nextText returns the element's text ("" when it is empty) and leaves the parser on the
        // matching END_TAG; an item that contains child elements makes it throw.
        return parser.nextText();
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
