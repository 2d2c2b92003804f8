/*
 * Turns one element into a SumpPumpItem by reading five attributes directly: an id, a name, a
 * water status, an alert status and an associated water sensor device id. No child elements are
 * read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SumpPumpItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SumpPumpItemParser extends BaseParser<SumpPumpItem>
{

    @Override
    protected SumpPumpItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SumpPumpItem response = new SumpPumpItem();

        parseAttributes(response, parser);

        return response;
    }

    /**
     * The fallbacks passed are -1 for the two ids, 0 for the two statuses and null for the name.
     */
    protected void parseAttributes(SumpPumpItem response, XmlPullParser parser)
    {
        response.setId(getInteger(parser, "wid", -1));
        response.setWaterName(getAttributeValue(parser, null, "wn", null));
        response.setWaterStatus(getInteger(parser, "ws", 0));
        response.setSumpPumpAlertStatus(getInteger(parser, "spas", 0));
        response.setAssociatedWaterSensorDeviceId(getInteger(parser, "awsdid", -1));
    }
}
