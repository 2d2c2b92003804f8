/*
 * Collects "p" elements into PermissionItems by delegating each element to a new
 * PermissionItemParser; this class supplies only the tag and that per-element call.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "p" permission elements of a customer's "pl" list.
 */
public class PermissionItemListParser extends ArrayListParser<PermissionItem>
{
    @Override
    protected PermissionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new PermissionItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "p";
    }
}
