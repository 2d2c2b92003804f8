/*
 * Builds a GetThermostatSchedulesResponse from a gtschr root element. Four root attributes feed
 * the validity flag, device id, temperature mode and two-day flag. Each known child element holds
 * a schedule transition list: tstl feeds the thermostat's own list, and four temp-prefixed tags
 * feed template lists. Every list is read with a new ThermostatScheduleTransitionListParser, and
 * unknown children go to the base parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatSchedulesResponseParser extends BaseResponseParser<GetThermostatSchedulesResponse> {

    @Override
    protected GetThermostatSchedulesResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatSchedulesResponse response = new GetThermostatSchedulesResponse();

        parseResponse("gtschr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetThermostatSchedulesResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        response.setValidThermostat(Boolean.parseBoolean(xpp.getAttributeValue(null, "vt")));
        // did and tm go through Integer.parseInt, so a missing or non-numeric value throws
        // NumberFormatException and aborts the parse. The vt and two flags instead read as false
        // when they are absent.
        response.setDeviceId(Integer.parseInt(xpp.getAttributeValue(null, "did")));
        response.setTemperatureMode(Integer.parseInt(xpp.getAttributeValue(null, "tm")));
        response.setTwoDay(Boolean.parseBoolean(xpp.getAttributeValue(null, "two")));
    }

    @Override
    protected void parseInnerNode(String s, GetThermostatSchedulesResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            // All five tags share the same list parser type and differ only in the setter that
            // stores the result. Supporting another template therefore needs both a new case and a
            // matching setter on the response.
            case "tstl":
                response.setThermostatScheduleTransitionList(new ThermostatScheduleTransitionListParser().parse(xpp));
                break;
            case "temp24":
                response.setTemplate24ScheduleTransitionList((new ThermostatScheduleTransitionListParser().parse(xpp)));
                break;
            case "temp22":
                response.setTemplate22ScheduleTransitionList((new ThermostatScheduleTransitionListParser().parse(xpp)));
                break;
            case "temp74":
                response.setTemplate74ScheduleTransitionList((new ThermostatScheduleTransitionListParser().parse(xpp)));
                break;
            case "temp72":
                response.setTemplate72ScheduleTransitionList((new ThermostatScheduleTransitionListParser().parse(xpp)));
                break;
            // Child names not matched above are left to the base parser's handling.
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
