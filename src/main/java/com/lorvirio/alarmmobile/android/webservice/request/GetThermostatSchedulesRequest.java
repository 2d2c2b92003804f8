/*
 * Builds a GetThermostatSchedules call for one device and one temperature mode. After the token
 * base takes the customer id, the constructor adds both as decimal form fields. The overrides name
 * the action and parse the reply, so each mode needs its own request.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetThermostatSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the weekly schedule of one thermostat for one temperature mode, the counterpart of
 * SetThermostatSchedulesRequest.
 */
public class GetThermostatSchedulesRequest extends BaseTokenRequest<GetThermostatSchedulesResponse> {

    public GetThermostatSchedulesRequest(int customerId, int deviceId, int tempMode) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TemperatureMode", Integer.toString(tempMode));
    }

    @Override
    protected GetThermostatSchedulesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A fresh parser is made for each reply; its result carries the transition lists that
        // GetThermostatSchedulesResponse exposes.
        return new GetThermostatSchedulesResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetThermostatSchedules";
    }
}
