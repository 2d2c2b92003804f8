/*
 * Changes a thermostat's mode through three chained constructors, each adding one field. The base
 * sets the device id, both modes and the pending flag; the next adds DesiredTemperature; the last
 * adds DesiredLowTemperature. Callers choose how many temperature fields are sent by picking the
 * overload. SetThermostatModeResponseParser parses the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetThermostatModeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetThermostatModeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetThermostatModeRequest extends BaseTokenRequest<SetThermostatModeResponse> {

	public SetThermostatModeRequest(int customerId, int deviceId, int desiredTemperatureMode,
			int desiredProgrammingMode, boolean addToPending) {
		super(customerId);

		setPostData("DeviceId", Integer.toString(deviceId));
		setPostData("DesiredTemperatureMode", Integer.toString(desiredTemperatureMode));
		setPostData("DesiredProgrammingMode", Integer.toString(desiredProgrammingMode));
		// The addToPending flag is posted under the key AddToPendingCommands.
		setPostData("AddToPendingCommands", Boolean.toString(addToPending));
	}

	public SetThermostatModeRequest(int customerId, int deviceId, int desiredTemperatureMode,
			int desiredProgrammingMode, double desiredTemperature, boolean addToPending) {
		this(customerId, deviceId, desiredTemperatureMode, desiredProgrammingMode, addToPending);

		// Double.toString keeps the decimal point, so 72 becomes "72.0" and 21.5 stays "21.5".
		setPostData("DesiredTemperature", Double.toString(desiredTemperature));
	}

	public SetThermostatModeRequest(int customerId, int deviceId, int desiredTemperatureMode,
			int desiredProgrammingMode, double desiredTemperature,
			double desiredLowTemperature, boolean addToPending) {
		// Because this chains through the one-temperature constructor, the low value is only ever
		// sent together with DesiredTemperature.
		this(customerId, deviceId, desiredTemperatureMode, desiredProgrammingMode,
				desiredTemperature, addToPending);

		setPostData("DesiredLowTemperature", Double.toString(desiredLowTemperature));
	}

	@Override
	protected SetThermostatModeResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		return new SetThermostatModeResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SetThermostatMode";
	}

}
