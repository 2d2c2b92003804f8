/*
 * Turns one element into a SetpointPresetItem by reading its s attribute as a double setpoint and
 * its st attribute as an integer type; no child elements are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.SetpointPresetItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetpointPresetItemParser extends BaseParser<SetpointPresetItem>
{

    @Override
    protected SetpointPresetItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SetpointPresetItem response = new SetpointPresetItem();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(SetpointPresetItem response, XmlPullParser parser)
    {
        // The fallback -1 is handed to the helper and its String result is parsed, so a
        // non-numeric value makes parseDouble or parseInt throw NumberFormatException.
        response.setSetpoint(Double.parseDouble(getAttributeValue(parser, null, "s", -1)));
        response.setSetpointType(Integer.parseInt(getAttributeValue(parser, null, "st", -1)));
    }
}
