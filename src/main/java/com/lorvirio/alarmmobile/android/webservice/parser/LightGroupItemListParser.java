/*
 * Tells ArrayListParser that list entries are "g" elements. Each one is turned into a
 * LightGroupItem by a new LightGroupItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightGroupItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightGroupItemListParser extends ArrayListParser<LightGroupItem> {

    /**
     * A new element parser is made for each "g" element, so one group's parse cannot affect the
     * next.
     */
    @Override
    protected LightGroupItem doParseListElement(XmlPullParser p) throws XmlPullParserException, IOException {
        return new LightGroupItemParser().parse(p);
    }

    @Override
    protected String getListElementName() {
        return "g";
    }
}
