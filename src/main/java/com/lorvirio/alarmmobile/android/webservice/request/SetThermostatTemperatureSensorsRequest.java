/*
 * Builds a SetThermostatTemperatureSensors call. After the token base takes the customer id, the
 * constructor sends the device id, the sensor ids as one joined string, and the combination logic
 * code. The overrides then give the action name and a fresh parser. The list is read only in the
 * constructor, so later changes to it do not alter the request.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.SetThermostatTemperatureSensorsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatTemperatureSensorsResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Sets which temperature sensors a thermostat reads (the thermostat's own id among them when it
 * reads itself), with the logic that combines their readings.
 */
public class SetThermostatTemperatureSensorsRequest extends BaseTokenRequest<SetThermostatTemperatureSensorsResponse> {

    public SetThermostatTemperatureSensorsRequest(int customerId, int deviceId, ArrayList<Integer> sensorIds, int comboLogic) {
        super(customerId);
        setPostData("DeviceId", Integer.toString(deviceId));
        // Ids joined with ';', e.g. "12;34;7"; an empty list sends an empty value.
        setPostData("RemoteTemperatureSensorIds", StringUtils.buildIntegerList(sensorIds));
        // The combo logic is an int code sent as decimal text with no check here; for example, 1
        // becomes "1".
        setPostData("ThermostatComboLogic", Integer.toString(comboLogic));
    }

    @Override
    protected SetThermostatTemperatureSensorsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new SetThermostatTemperatureSensorsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "SetThermostatTemperatureSensors";
    }
}
