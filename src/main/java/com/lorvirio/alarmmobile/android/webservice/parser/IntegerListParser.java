/*
 * Reads a list of integers, one per child element whose name the caller chooses. The constructor
 * stores that name, and it is returned to the ArrayListParser base through getListElementName.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IntegerListParser extends ArrayListParser<Integer> {

    private String mListElementName;

    public IntegerListParser(String elementName) {
        mListElementName = elementName;
    }

    @Override
    protected Integer doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // nextText returns the element's text and leaves the parser on its end tag. Empty or
        // non-numeric text makes Integer.valueOf throw NumberFormatException.
        return Integer.valueOf(xpp.nextText());
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }
}
