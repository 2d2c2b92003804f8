/*
 * Builds a list with one ThermostatSettingsConfigurationItem per "tsc" element, read from
 * attributes only and with no walk into children. The setting id and read/write mode are parsed as
 * integers, and the selected, minimum, maximum and step values as floats.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatSettingsConfigurationItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "tsc" thermostat setting elements of a "tscl" list. Every attribute is required.
 */
public class ThermostatSettingsConfigurationListItemParser extends ArrayListParser<ThermostatSettingsConfigurationItem>
{
    @Override
    protected ThermostatSettingsConfigurationItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        ThermostatSettingsConfigurationItem item = new ThermostatSettingsConfigurationItem();
        // An absent attribute makes Integer.parseInt throw NumberFormatException or
        // Float.parseFloat throw NullPointerException, and nothing here catches either.
        item.setSettingID(Integer.parseInt(parser.getAttributeValue(null, "sid")));
        item.setSelectedValue(Float.parseFloat(parser.getAttributeValue(null, "sv")));
        item.setMinValue(Float.parseFloat(parser.getAttributeValue(null, "minv")));
        item.setMaxValue(Float.parseFloat(parser.getAttributeValue(null, "maxv")));
        item.setStepIncrementValue(Float.parseFloat(parser.getAttributeValue(null, "siv")));
        // 0 read only, 1 write only, 2 read and write.
        item.setReadWrite(Integer.parseInt(parser.getAttributeValue(null, "rw")));
        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "tsc";
    }
}
