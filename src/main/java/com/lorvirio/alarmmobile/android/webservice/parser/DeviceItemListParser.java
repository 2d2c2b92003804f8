/*
 * Turns each device element of a list into a DeviceItem with an integer id and type, reading only
 * the attributes of the current element. The tag to match is fixed at construction and returned by
 * getListElementName, so subclasses can reuse the same attribute reading under another tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeviceItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses device elements into DeviceItems; the element name defaults to "di" but can be given for
 * lists that use another tag.
 */
public class DeviceItemListParser extends ArrayListParser<DeviceItem>
{
    /**
     * Set only by the constructors, so an instance always reports the same tag.
     */
    private String mListElementName;

    public DeviceItemListParser()
    {
        mListElementName = "di";
    }

    public DeviceItemListParser(String listElementName)
    {
        mListElementName = listElementName;
    }

    @Override
    protected DeviceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A missing or non-numeric "did" makes Integer.parseInt throw NumberFormatException, while
        // a missing "dt" falls back to "0" through the helper below and gives type 0.
        DeviceItem item = new DeviceItem();
        // The same "did" and "dt" names the event history items use for their device.
        item.setDeviceId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        item.setDeviceType(Integer.parseInt(getAttributeValue(parser, "dt", "0")));
        return item;
    }

    @Override
    protected String getListElementName()
    {
        return mListElementName;
    }

    /**
     * Returns defaultValue only when XmlPullParser reports the attribute absent by returning null.
     */
    private String getAttributeValue(XmlPullParser parser, String name, String defaultValue)
    {
        String value = parser.getAttributeValue(null, name);
        return value != null ? value : defaultValue;
    }
}
