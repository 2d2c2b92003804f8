/*
 * Supplies ArrayListParser with the element name "ai" and builds one AlarmItem per matching
 * element from its "d" and "dt" attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AlarmItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "ai" alarm elements of an "ail" list; each alarm is read from its attributes only.
 */
public class AlarmItemListParser extends ArrayListParser<AlarmItem>
{
    @Override
    protected AlarmItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Only attributes are read and the parser is not moved, so ArrayListParser's loop then
        // steps past this element's end tag, which is deeper than the list's.
        AlarmItem item = new AlarmItem();
        item.setAlarmDescription(getAttribute(parser, "d"));
        item.setAlarmDate(getAttribute(parser, "dt"));
        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "ai";
    }

    /**
     * A missing attribute becomes an empty string, not null.
     */
    private String getAttribute(XmlPullParser parser, String name)
    {
        // A null namespace looks the attribute up by its name alone.
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : "";
    }
}
