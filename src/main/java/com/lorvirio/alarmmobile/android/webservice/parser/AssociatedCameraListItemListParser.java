/*
 * Plugs the element name "aci" into ArrayListParser and hands each matching element to
 * SVRAssociatedCameraListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SVRAssociatedCameraListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "aci" associated camera elements of an SVR's "ac" list.
 */
public class AssociatedCameraListItemListParser extends ArrayListParser<SVRAssociatedCameraListItem>
{
    @Override
    protected SVRAssociatedCameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A new item parser is made for each element and called with the parser on the "aci" start
        // tag.
        return new SVRAssociatedCameraListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "aci";
    }
}
