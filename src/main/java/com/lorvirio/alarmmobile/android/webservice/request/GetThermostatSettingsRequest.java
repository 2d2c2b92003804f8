/*
 * Builds a GetThermostatSettings call for one device. The token base takes the customer id and the
 * constructor adds the device id as a decimal form field. The overrides supply the action name and
 * a new parser whose result holds one ThermostatSettingsItem; unlike the schedule request, no
 * temperature mode is sent.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetThermostatSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the settings of one thermostat, the counterpart of SetThermostatSettingsRequest.
 */
public class GetThermostatSettingsRequest extends BaseTokenRequest<GetThermostatSettingsResponse> {

    public GetThermostatSettingsRequest(int customerId, int deviceId) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected GetThermostatSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetThermostatSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetThermostatSettings";
    }
}
