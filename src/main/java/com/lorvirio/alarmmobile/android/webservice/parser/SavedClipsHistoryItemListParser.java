/*
 * Collects "schi" elements into SavedClipsHistoryItems by handing each element to a new
 * SavedClipsHistoryItemParser; this class supplies only the tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SavedClipsHistoryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "schi" saved clip elements of an "sch" list.
 */
public class SavedClipsHistoryItemListParser extends ArrayListParser<SavedClipsHistoryItem>
{
    @Override
    protected SavedClipsHistoryItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser per element, so no parser instance is shared.
        return new SavedClipsHistoryItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "schi";
    }
}
