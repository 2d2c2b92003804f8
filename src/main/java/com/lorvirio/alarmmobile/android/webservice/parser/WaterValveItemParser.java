/*
 * Copies one water valve element's attributes into a WaterValveItem, reading only the current tag
 * without advancing the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WaterValveItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WaterValveItemParser extends BaseParser <WaterValveItem>
{
    @Override
    protected WaterValveItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WaterValveItem response = new WaterValveItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WaterValveItem response, XmlPullParser parser) {
        // Integer.parseInt has no fallback, so a missing or non-numeric "wid", "cid" or "ws"
        // throws NumberFormatException; "wn" is stored as given and may be null.
        response.setId(Integer.parseInt(parser.getAttributeValue(null, "wid")));
        response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
        response.setWaterName(parser.getAttributeValue(null, "wn"));
        response.setWaterStatus(Integer.parseInt(parser.getAttributeValue(null, "ws")));
    }
}
