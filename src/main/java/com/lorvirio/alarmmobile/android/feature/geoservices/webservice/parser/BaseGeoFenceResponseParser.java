/*
 * Base for geofence parsers that take the shared result status from the current element's
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.BaseGeoFenceResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseGeoFenceResponseParser<T extends BaseGeoFenceResponse> extends BaseParser<T> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    protected void parseAttributes(T response, XmlPullParser parser) {
        // The rs attribute is required: if it is absent or not an integer, Integer.parseInt throws
        // NumberFormatException.
        response.setResultStatus(Integer.parseInt(parser.getAttributeValue(null, "rs")));
    }
}
