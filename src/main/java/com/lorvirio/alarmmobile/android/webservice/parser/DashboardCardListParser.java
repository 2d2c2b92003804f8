/*
 * Plugs the element name "dcli" into ArrayListParser and hands each matching element to
 * DashboardCardItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "dcli" dashboard card elements of a "dclio" list.
 */
public class DashboardCardListParser extends ArrayListParser<DashboardCardListItem>
{
    @Override
    protected DashboardCardListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is made for each element and called with the parser on the "dcli"
        // start tag.
        return new DashboardCardItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "dcli";
    }
}
