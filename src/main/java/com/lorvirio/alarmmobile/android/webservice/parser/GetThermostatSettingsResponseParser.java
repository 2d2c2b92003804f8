/*
 * Converts a gtsetr reply into a GetThermostatSettingsResponse. The root attributes supply a
 * validity flag and a device id, and a tsi child element is parsed into the single settings item.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatSettingsResponseParser extends BaseResponseParser<GetThermostatSettingsResponse> {

    @Override
    protected GetThermostatSettingsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatSettingsResponse response = new GetThermostatSettingsResponse();

        parseResponse("gtsetr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetThermostatSettingsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        response.setValidThermostat(Boolean.parseBoolean(xpp.getAttributeValue(null, "vt")));
        // Integer.parseInt makes did mandatory: an absent attribute yields null and throws
        // NumberFormatException. By contrast, an absent vt simply reads as false.
        response.setDeviceId(Integer.parseInt(xpp.getAttributeValue(null, "did")));
    }

    @Override
    protected void parseInnerNode(String s, GetThermostatSettingsResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            // Only tsi is handled here, with a new ThermostatSettingsItemParser for each such
            // element; any other child name is delegated to the base parser.
            case "tsi":
                response.setThermostatSettingsItem(new ThermostatSettingsItemParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
