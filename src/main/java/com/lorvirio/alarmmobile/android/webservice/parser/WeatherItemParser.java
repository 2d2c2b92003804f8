/*
 * Fills a WeatherItem from four string attributes of the current element and never advances the
 * parser. doParse only creates the item and passes it to parseAttributes, which is protected and
 * so open to subclasses.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WeatherItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the solar dashboard's "weather" element from its attributes only; like the rest of the
 * solar response it uses full-word names.
 */
public class WeatherItemParser extends BaseParser<WeatherItem>
{
    @Override
    protected WeatherItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        WeatherItem response = new WeatherItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(WeatherItem response, XmlPullParser parser)
    {
        // Missing values become empty strings, not null.
        response.setForecast(getString(parser, "forecast", ""));
        // Values are stored as raw text, and no time or icon format is checked here.
        response.setSunrise(getString(parser, "sunrise", ""));
        response.setSunset(getString(parser, "sunset", ""));
        response.setIcon(getString(parser, "icon", ""));
    }
}
