/*
 * Builds a SetThermostatFanMode call. After the token base takes the customer id, the constructor
 * adds the device id, mode and duration as decimal form fields, and the overrides supply the
 * action name and a fresh parser. The values are sent as given, so the caller must pair them, for
 * example with the mode and duration of one FanMode.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetThermostatFanModeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatFanModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets the fan mode of one thermostat, with the duration that goes with the chosen mode.
 */
public class SetThermostatFanModeRequest extends BaseTokenRequest<SetThermostatFanModeResponse> {

    public SetThermostatFanModeRequest(int customerId, int deviceId, int fanMode, int duration) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("DesiredFanMode", Integer.toString(fanMode));
        setPostData("DesiredFanDuration", Integer.toString(duration));
    }

    @Override
    protected SetThermostatFanModeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatFanModeResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatFanMode";
    }
}
