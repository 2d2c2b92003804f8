/*
 * Collects "spi" elements into SumpPumpItems by delegating each element to a new
 * SumpPumpItemParser and naming the tag to match.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SumpPumpItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "spi" sump pump elements of an "spl" list.
 */
public class SumpPumpItemListParser extends ArrayListParser<SumpPumpItem>
{
    @Override
    protected SumpPumpItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new SumpPumpItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "spi";
    }
}
