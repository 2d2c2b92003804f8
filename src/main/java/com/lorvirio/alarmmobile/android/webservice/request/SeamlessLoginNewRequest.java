/*
 * Performs a token-based login. The device and app fields go to BaseLoginRequest, this class adds
 * only the SeamlessLoginToken field, and the SeamlessLoginNew reply is parsed into a
 * SeamlessLoginNewResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SeamlessLoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SeamlessLoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SeamlessLoginNewRequest extends BaseLoginRequest<SeamlessLoginNewResponse> {

	public SeamlessLoginNewRequest(String mobileDeviceUniqueId,
			String mobileDeviceOsVersion, String mobileDeviceModel,
			int mobileDeviceType, int appVersionCode, String appCulture,
			String haiku, String tfaId, String seamlessToken,
			String timeStampAndVersion, String mobileDeviceManufacturer) {
		// The ten base arguments are positional; RequestFactory.createSeamlessLoginRequest
		// supplies them from VersionUtils in this same order.
		super(mobileDeviceUniqueId, mobileDeviceOsVersion, mobileDeviceModel,
				mobileDeviceType, appVersionCode, appCulture, haiku, tfaId, timeStampAndVersion, mobileDeviceManufacturer);

		// The token is the only value this subclass adds on top of the base login fields.
		setPostData("SeamlessLoginToken", seamlessToken);
	}

	@Override
	protected String getAction() {
		return "SeamlessLoginNew";
	}

	@Override
	protected SeamlessLoginNewResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SeamlessLoginNewResponseParser().parse(parser);
	}
}
