/*
 * Builds an RtsPresetItem from the attributes of the current XML element: "selrts" supplies the id
 * string and "st" the setpoint type.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RtsPresetItemParser extends BaseParser<RtsPresetItem> {
    @Override
    protected RtsPresetItem doParse(XmlPullParser parser) throws XmlPullParserException,
            IOException
    {
        RtsPresetItem response = new RtsPresetItem();
        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(RtsPresetItem response, XmlPullParser parser)
    {
        // The selected ids are set first, which parses them immediately, with "" passed as the
        // default. The "st" value then goes through Integer.parseInt, so a non-numeric value
        // throws NumberFormatException.
        response.setSelectedRts(getAttributeValue(parser, null, "selrts", ""));
        response.setSetpointType(Integer.parseInt(getAttributeValue(parser, null, "st", -1)));
    }
}
