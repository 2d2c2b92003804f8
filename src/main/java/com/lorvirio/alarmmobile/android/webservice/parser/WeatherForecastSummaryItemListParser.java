/*
 * Collects "wfsi" elements into a list of WeatherForecastSummaryItem, handing each element to a
 * new WeatherForecastSummaryItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherForecastSummaryItemListParser extends ArrayListParser<WeatherForecastSummaryItem>
{
    @Override
    protected WeatherForecastSummaryItem doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        WeatherForecastSummaryItemParser itemParser = new WeatherForecastSummaryItemParser();
        return itemParser.parse(parser);
    }

    @Override
    protected String getListElementName() {
        // Fixed item name; unlike other list parsers here, this class offers no constructor to
        // change it.
        return "wfsi";
    }
}
