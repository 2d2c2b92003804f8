/*
 * Builds one thermostat schedule transition from the attributes of the current element. doParse
 * only reads attributes and never advances the parser itself, so the caller stays on that element
 * and decides how to move on.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ThermostatScheduleTransitionListItemParser extends BaseParser<ThermostatScheduleTransitionItem> {

    @Override
    protected ThermostatScheduleTransitionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ThermostatScheduleTransitionItem response = new ThermostatScheduleTransitionItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(ThermostatScheduleTransitionItem response, XmlPullParser parser) {
        // Integer.parseInt and Float.parseFloat throw when their input is missing or not numeric,
        // so dow, et, spcd, spt and cl must all be present on every transition element.
        response.setDayOfWeek(Integer.parseInt(parser.getAttributeValue(null, "dow")));
        response.setEndTime(Integer.parseInt(parser.getAttributeValue(null, "et")));
        response.setSetpointConvertedDecimal(Float.parseFloat(parser.getAttributeValue(null, "spcd")));
        response.setSetpointType(Integer.parseInt(parser.getAttributeValue(null, "spt")));
        // String.valueOf receives the attribute as an Object, so a missing rtsids attribute
        // becomes the text "null" rather than a null reference.
        response.setRemoteTemperatureSensorIds(String.valueOf(parser.getAttributeValue(null, "rtsids")));
        response.setComboLogic(Integer.parseInt(parser.getAttributeValue(null, "cl")));
    }
}
