/*
 * Fills a WeatherForecastSummaryItem from one element's attributes, without reading any child
 * elements or advancing the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WeatherForecastSummaryItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class WeatherForecastSummaryItemParser extends BaseParser <WeatherForecastSummaryItem>
{
    @Override
    protected WeatherForecastSummaryItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WeatherForecastSummaryItem response = new WeatherForecastSummaryItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WeatherForecastSummaryItem response, XmlPullParser parser)
    {
        // Icon, description and date fall back to empty strings when absent, and the date stays a
        // string.
        response.setWeatherIcon(this.getString(parser, "wi", ""));
        response.setWeatherDesc(this.getString(parser, "wdesc", ""));
        // Min and max temperatures are read as short, with -1 as the fallback when the attribute
        // is absent.
        response.setMinTemp(this.getShort(parser, "mit", (short) -1));
        response.setMaxTemp(this.getShort(parser, "mat", (short) -1));
        response.setWeatherDate(this.getString(parser, "wd", ""));
    }

}
