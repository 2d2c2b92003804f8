/*
 * Reads a list of SetpointPresetItem objects whose item elements are named "spi".
 * getListElementName supplies that name to the inherited ArrayListParser, and doParseListElement
 * turns each item into an object through a new SetpointPresetItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetpointPresetItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetpointPresetItemListParser extends ArrayListParser<SetpointPresetItem>
{
    /**
     * The only constructor fixes this at "spi", so callers cannot choose the item name.
     */
    private String mListElementName;

    public SetpointPresetItemListParser()
    {
        mListElementName = "spi";
    }

    @Override
    protected SetpointPresetItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetpointPresetItemParser parser1 = new SetpointPresetItemParser();
        return parser1.parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }
}
