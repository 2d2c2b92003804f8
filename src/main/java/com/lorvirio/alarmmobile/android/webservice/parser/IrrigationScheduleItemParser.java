/*
 * Builds one IrrigationScheduleItem from the attributes of the element the pull parser is
 * currently on. doParse creates the empty item and hands it to parseAttributes, which fills it in.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationScheduleItemParser extends BaseParser<IrrigationScheduleItem> {
    @Override
    protected IrrigationScheduleItem doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        IrrigationScheduleItem response = new IrrigationScheduleItem();
        parseAttributes(response, p);
        return response;
    }

    /**
     * Reads attributes only and never advances the parser. The id and name strings are given
     * empty-string fallbacks, and the command-support and currently-watering flags are given
     * false.
     */
    protected void parseAttributes(IrrigationScheduleItem response, XmlPullParser p) throws IOException, XmlPullParserException {
        response.setScheduleId(getString(p, "sid", ""));
        response.setScheduleName(getString(p, "sn", ""));
        response.setSupportsCommands(getBoolean(p, "sc", false));
        response.setIsScheduleCurrentlyWatering(getBoolean(p, "iscw", false));
    }
}
