/*
 * Builds one ThermostatActionValueItem from the attributes of the current vi tag.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatActionValueItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatValueItemParser extends BaseParser<ThermostatActionValueItem> {

    @Override
    protected ThermostatActionValueItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ThermostatActionValueItem item = new ThermostatActionValueItem();
        parseAttributes(item, parser);
        return item;
    }

    protected void parseAttributes(ThermostatActionValueItem response, XmlPullParser parser) {
        // val is kept as raw text, empty when absent.
        response.setValues(getAttributeValue(parser, null, "val", ""));
        // Boolean.parseBoolean is true only for "true" in any case, so an absent e (default false)
        // or any other text yields false.
        response.setEnabled(Boolean.parseBoolean(getAttributeValue(parser, null, "e", false)));
        // vt absent gives -1; non-numeric text throws NumberFormatException.
        response.setType(Integer.parseInt(getAttributeValue(parser, null, "vt", -1)));
    }
}
