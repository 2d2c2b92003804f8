/*
 * Collects "ehi" elements into EventHistoryItems by handing each one to a new
 * EventHistoryItemParser, so the item format is read in one place.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EventHistoryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ehi" event history elements; the same item format is used by every history list.
 */
public class EventHistoryItemListParser extends ArrayListParser<EventHistoryItem>
{
    @Override
    protected EventHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh item parser per element means no parser instance is shared between items.
        return new EventHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "ehi";
    }
}
