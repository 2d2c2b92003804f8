/*
 * Turns a gwfsr reply into a GetWeatherForecastSummariesResponse. Two root attributes give a zip
 * string and a temperature unit, and the wfsil child carries the list of forecast summaries.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWeatherForecastSummariesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWeatherForecastSummariesResponseParser extends BaseResponseParser<GetWeatherForecastSummariesResponse> {

    @Override
    protected GetWeatherForecastSummariesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetWeatherForecastSummariesResponse response = new GetWeatherForecastSummariesResponse();

        parseResponse("gwfsr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetWeatherForecastSummariesResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // The helpers receive fallback values, an empty string for wz and 0 for tu, rather than
        // going through a bare Integer.parseInt as other parsers here do.
        response.setZip(getString(xpp, "wz", ""));
        response.setTemperatureUnit(getInteger(xpp, "tu", 0));
    }

    @Override
    protected void parseInnerNode(String s, GetWeatherForecastSummariesResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            case "wfsil":
                // Forecasts come only from wfsil; any other child goes to the base parser.
                response.setForecasts(new WeatherForecastSummaryItemListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
