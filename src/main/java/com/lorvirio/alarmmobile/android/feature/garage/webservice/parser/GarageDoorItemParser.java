/*
 * Builds one GarageDoorItem purely from the attributes of the current XML element. Child nodes are
 * not read.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.businessobject.GarageDoorItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorItemParser extends BaseParser<GarageDoorItem> {

    @Override
    protected GarageDoorItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GarageDoorItem response = new GarageDoorItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(GarageDoorItem response, XmlPullParser parser) {
        // Integer.parseInt throws NumberFormatException on a missing (null) or non-numeric value,
        // so "did", "cid" and "gds" must be present. The name is stored as read and may be null.
        // Boolean.parseBoolean gives false for a missing "src" or any value other than "true" in
        // any case.
        response.setId(Integer.parseInt(parser.getAttributeValue(null, "did")));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        response.setGarageDoorName(parser.getAttributeValue(null, "dn"));
        response.setGarageDoorStatus(Integer.parseInt(parser.getAttributeValue(null, "gds")));
        response.setSupportsRemoteControl(Boolean.parseBoolean(parser.getAttributeValue(null, "src")));
    }
}
