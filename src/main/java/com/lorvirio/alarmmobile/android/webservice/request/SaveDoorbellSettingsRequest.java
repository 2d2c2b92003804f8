/*
 * Sends a doorbell's full settings back to the server. The constructor copies each field of a
 * GetCurrentDoorbellSettingsResponse into string post fields, so settings read earlier can be
 * edited and saved as a whole. The reply is parsed into a SaveDoorbellSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.response.SaveDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveDoorbellSettingsRequest extends BaseTokenRequest<SaveDoorbellSettingsResponse> {

	public SaveDoorbellSettingsRequest(int customerId, int doorbellId, GetCurrentDoorbellSettingsResponse doorbellSettings) {
		super(customerId);

		// The device id comes from the doorbellId argument, not from the settings object.
		setPostData("DeviceId", String.valueOf(doorbellId));
		setPostData("DeviceName", doorbellSettings.getDeviceName());
		setPostData("LEDIntensity", String.valueOf(doorbellSettings.getLedIntensity()));
		// String.valueOf on a boolean gives "true" or "false"; the numeric levels become decimal
		// strings.
		setPostData("LEDOn", String.valueOf(doorbellSettings.isLedOn()));
		setPostData("LEDColor", doorbellSettings.getLedColor());
		setPostData("IndoorChime", String.valueOf(doorbellSettings.isIndoorChime()));
		// The isDeviceChime value is sent under the DigitalDoorChime key.
		setPostData("DigitalDoorChime", String.valueOf(doorbellSettings.isDeviceChime()));
		setPostData("OutdoorChimeLevel", String.valueOf(doorbellSettings.getCurrentOutdoorChimeLevel()));
		setPostData("MotionThresholdLevel", String.valueOf(doorbellSettings.getCurrentMotionThresholdLevel()));
	}

	@Override
	protected SaveDoorbellSettingsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SaveDoorbellSettingsResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SaveDoorbellSettings";
	}

}
