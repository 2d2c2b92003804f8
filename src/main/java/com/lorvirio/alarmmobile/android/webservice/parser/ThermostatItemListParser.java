/*
 * Reads a list of ThermostatItem objects whose item element is "ti" by default or a name given by
 * the caller. The same name goes both to the inherited ArrayListParser and to each
 * ThermostatItemParser, so the two agree on the item tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatItemListParser extends ArrayListParser<ThermostatItem>
{
    private String mListElementName;

    public ThermostatItemListParser()
    {
        this.mListElementName = "ti";
    }

    public ThermostatItemListParser(String elementName)
    {
        mListElementName = elementName;
    }

    @Override
    protected ThermostatItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // If ThermostatItemParser were built without this name, it would look for "ti" and, in a
        // list that uses another tag, would never read the item's attributes.
        ThermostatItemParser parser1 = new ThermostatItemParser(mListElementName);
        return parser1.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
