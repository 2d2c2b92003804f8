/*
 * Collects "wsi" elements into WaterSensorItems by delegating each element to a new
 * WaterSensorItemParser and naming the tag to match.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WaterSensorItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "wsi" water sensor elements of a "wsl" list.
 */
public class WaterSensorItemListParser extends ArrayListParser<WaterSensorItem>
{
    @Override
    protected WaterSensorItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new WaterSensorItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "wsi";
    }
}
