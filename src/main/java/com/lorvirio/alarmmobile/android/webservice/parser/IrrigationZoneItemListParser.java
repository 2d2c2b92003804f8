/*
 * Tells ArrayListParser that list entries are "izi" elements and that each one becomes an
 * IrrigationZoneItem. Each entry is handed to IrrigationZoneItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationZoneItemListParser extends ArrayListParser<IrrigationZoneItem>{
    @Override
    protected String getListElementName() {
        return "izi";
    }

    /**
     * A new IrrigationZoneItemParser is created for every element, so no parser state is shared
     * between zones.
     */
    @Override
    protected IrrigationZoneItem doParseListElement(XmlPullParser p) throws XmlPullParserException, IOException {
        return new IrrigationZoneItemParser().parse(p);
    }
}
