/*
 * Builds a GetSolarDashboardResponse from a SolarResponse root element. Its attributes come only
 * from the base parser. Child elements are dispatched by name to dedicated parsers: one weather
 * item and four date-range blocks. Child names not listed here fall back to the base parser's own
 * inner-node handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetSolarDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetSolarDashboardResponseParser extends BaseResponseParser<GetSolarDashboardResponse> {

    @Override
    public GetSolarDashboardResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetSolarDashboardResponse response = new GetSolarDashboardResponse();

        parseResponse("SolarResponse", response, xpp);

        return response;
    }

    @Override
    protected void parseAttributes(GetSolarDashboardResponse response, XmlPullParser xpp) {
        // Adds nothing to the base attributes; the override only forwards to super.
        super.parseAttributes(response, xpp);
    }

    @Override
    protected void parseInnerNode(String s, GetSolarDashboardResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        // today, yesterday, thirtyDays and twelveMonths all use DateResponseParser and differ only
        // in which setter receives the result. Each child element gets a fresh parser instance
        // that reads from the shared pull parser.
        switch(s) {
            case "weather":
                response.setCurrentWeather(new WeatherItemParser().parse(xpp));
                break;
            case "today":
                response.setTodayResponse(new DateResponseParser().parse(xpp));
                break;
            case "yesterday":
                response.setYesterdayResponse(new DateResponseParser().parse(xpp));
                break;
            case "thirtyDays":
                response.setThirtyDayResponse(new DateResponseParser().parse(xpp));
                break;
            case "twelveMonths":
                response.setTwelveMonthResponse(new DateResponseParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
