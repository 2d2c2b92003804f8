/*
 * Parses a list of geofence items. It names gfi as the list element and hands each element to a
 * fresh GeoFenceItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeoFenceItemListParser extends ArrayListParser<GeoFenceItem> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected GeoFenceItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new GeoFenceItemParser is made for every element. It reads only attributes, so each
        // element yields one GeoFenceItem.
        GeoFenceItemParser itemParser = new GeoFenceItemParser();
        return itemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "gfi";
    }
}
