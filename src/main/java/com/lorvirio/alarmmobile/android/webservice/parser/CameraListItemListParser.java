/*
 * Camera list parser whose item tag name is configurable, "cli" by default. The same name is
 * passed to each CameraListItemParser, so the item's own tag is the one whose attributes are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CameraListItemListParser extends ArrayListParser<CameraListItem>
{
    public CameraListItemListParser(String elementname)
    {
        elementName = elementname;
    }

    public CameraListItemListParser()
    {
        elementName = "cli";
    }

    @Override
    protected CameraListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new CameraListItemParser(elementName).parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return elementName;
    }

    /**
     * Set by both constructors and not changed afterwards.
     */
    private String elementName;
}
