/*
 * Collects "tsti" elements into ThermostatScheduleTransitionItems, handing each element to a new
 * ThermostatScheduleTransitionListItemParser; this class only names the tag and makes that call.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ThermostatScheduleTransitionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "tsti" schedule transition elements, the same element the app sends when saving schedules.
 */
public class ThermostatScheduleTransitionListParser extends ArrayListParser<ThermostatScheduleTransitionItem>
{
    @Override
    protected ThermostatScheduleTransitionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new ThermostatScheduleTransitionListItemParser().parse(parser);
    }

    @Override
    protected String getListElementName()
    {
        return "tsti";
    }
}
