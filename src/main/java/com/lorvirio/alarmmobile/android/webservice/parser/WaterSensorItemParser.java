/*
 * Copies one water sensor element's attributes into a WaterSensorItem; doParse reads only the
 * current tag and does not move the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WaterSensorItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WaterSensorItemParser extends BaseParser <WaterSensorItem>
{
    @Override
    protected WaterSensorItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WaterSensorItem response = new WaterSensorItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WaterSensorItem response, XmlPullParser parser) {
        // No fallbacks are applied here: Integer.parseInt throws NumberFormatException when "wid",
        // "cid" or "ws" is absent (null) or not numeric.
        response.setId(Integer.parseInt(parser.getAttributeValue(null, "wid")));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        // The name is stored as given, so it is null when "wn" is absent.
        response.setWaterName(parser.getAttributeValue(null, "wn"));
        response.setWaterStatus(Integer.parseInt(parser.getAttributeValue(null, "ws")));
    }
}
