/*
 * Fetches push notification settings from the GetPushNotificationSettings action and parses the
 * reply with a parser that is told which XML root tag to expect.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetPushNotificationSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the current push notification settings
 */
public class GetPushNotificationSettingsRequest extends
		BaseTokenRequest<GetPushNotificationSettingsResponse> {

    /**
     * The root element name handed to the parser. The one-argument constructor sets it to "gpnsr",
     * and the two-argument one lets the caller choose it.
     */
    private String mXmlRootTag;

	public GetPushNotificationSettingsRequest(final int customerId, final String xmlRootTag) {
		super(customerId);
		mXmlRootTag = xmlRootTag;
	}

	public GetPushNotificationSettingsRequest(final int customerId) {
		super(customerId);
		mXmlRootTag = "gpnsr";
	}

	@Override
	protected GetPushNotificationSettingsResponse doParseXml(
			final XmlPullParser parser) throws XmlPullParserException,
			IOException {
		return new GetPushNotificationSettingsResponseParser(mXmlRootTag).parse(parser);
	}

	@Override
	protected String getAction() {
		return "GetPushNotificationSettings";
	}
}
