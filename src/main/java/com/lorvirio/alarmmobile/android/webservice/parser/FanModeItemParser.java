/*
 * Reads one fan mode element's "m" and "d" attributes into a FanMode.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.FanMode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FanModeItemParser extends BaseParser<FanMode> {

    protected FanMode doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final FanMode response = new FanMode();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(final FanMode response, final XmlPullParser parser)
    {
        // Integer.parseInt throws NumberFormatException on non-numeric text, so a malformed "m"
        // raises an error instead of falling back to -1.
        response.setMode(Integer.parseInt(getAttributeValue(parser,null,"m", -1)));
        response.setDuration(Integer.parseInt(getAttributeValue(parser,null,"d", -1)));
    }

}
