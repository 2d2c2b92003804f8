/*
 * Maps one geofence element's attributes onto a new GeoFenceItem: id, name, customer id, center
 * coordinates, and inner and outer radii in meters. Only the current element's attributes are
 * read.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GeoFenceItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GeoFenceItemParser extends BaseParser<GeoFenceItem> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected GeoFenceItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GeoFenceItem response = new GeoFenceItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(GeoFenceItem response, XmlPullParser parser) {
        // Every numeric attribute is required. A missing or malformed fi, ci, clat, clong, ir or
        // or throws NumberFormatException, or NullPointerException for a missing coordinate. A
        // missing fn just leaves the name null. Radii must be whole numbers, so a value like 150.5
        // fails.
        response.setFenceId(Long.parseLong(parser.getAttributeValue(null, "fi")));
        response.setFenceName(parser.getAttributeValue(null, "fn"));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "ci")));
        response.setCenterLatitude(Double.parseDouble(parser.getAttributeValue(null, "clat")));
        response.setCenterLongitude(Double.parseDouble(parser.getAttributeValue(null, "clong")));
        response.setInsideRadiusMeters(Integer.parseInt(parser.getAttributeValue(null, "ir")));
        response.setOutsideRadiusMeters(Integer.parseInt(parser.getAttributeValue(null, "or")));
    }
}
