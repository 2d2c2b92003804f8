/*
 * Plugs the element name "cp" into ArrayListParser and hands each matching element to
 * CustomerPermissionItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "cp" customer permission elements of a "cpl" list.
 */
public class CustomerPermissionItemListParser extends ArrayListParser<CustomerPermissionItem>
{
    @Override
    protected CustomerPermissionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is made for each element and called with the parser on the "cp" start
        // tag.
        return new CustomerPermissionItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "cp";
    }
}
