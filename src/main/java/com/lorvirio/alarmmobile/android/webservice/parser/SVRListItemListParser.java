/*
 * Collects "sli" elements into SVRListItems by giving each element to a new SVRListItemParser;
 * this class adds nothing but the tag and that delegation.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "sli" SVR elements of an "sl" list.
 */
public class SVRListItemListParser extends ArrayListParser<SVRListItem>
{
    @Override
    protected SVRListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new SVRListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "sli";
    }
}
