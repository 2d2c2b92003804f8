/*
 * Reads a list of SimpleAction objects under an item element name that the caller chooses. A new
 * SimpleActionParser is created for each item element, and the inherited ArrayListParser is given
 * the name through getListElementName.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SimpleAction;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SimpleActionListParser extends ArrayListParser<SimpleAction>
{
    private String mListElementName;

    /**
     * The caller supplies the item tag, so one class can read action lists whose items are tagged
     * differently.
     */
    public SimpleActionListParser(String listElementName)
    {
        mListElementName = listElementName;
    }


    @Override
    protected SimpleAction doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SimpleActionParser parser1 = new SimpleActionParser();
        return parser1.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
