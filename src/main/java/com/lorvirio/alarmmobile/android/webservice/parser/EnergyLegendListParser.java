/*
 * Builds one EnergyLegendListItem per "le" element from its "t" and "c" attributes, copying both
 * as strings with no check or conversion.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.EnergyLegendListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "le" legend entries of an energy usage graph: a label and the hex RGB color it is
 * drawn in, without the leading "#".
 */
public class EnergyLegendListParser extends ArrayListParser<EnergyLegendListItem>
{
    @Override
    protected EnergyLegendListItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EnergyLegendListItem item = new EnergyLegendListItem();
        // An absent attribute is stored as null, because getAttributeValue returns null for a
        // missing name and nothing here substitutes a default.
        item.setText(parser.getAttributeValue(null, "t"));
        item.setColor(parser.getAttributeValue(null, "c"));
        return item;
    }

    @Override
    protected String getListElementName()
    {
        return "le";
    }
}
