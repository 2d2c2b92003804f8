/*
 * Parses the vi items of a thermostat value list, each with a new ActionThermostatValueItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatValueItemListParser extends ArrayListParser<ThermostatActionValueItem> {

    @Override
    protected String getListElementName() {
        // Each repeated item in the vil element is a vi tag.
        return "vi";
    }

    @Override
    protected ThermostatActionValueItem doParseListElement(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        return new ActionThermostatValueItemParser().parse(parser);
    }
}
