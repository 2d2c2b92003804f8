/*
 * Builds a login request that reuses a session for a known customer. Unlike the other login
 * requests it extends BaseTokenRequest, so each device, culture and credential field is posted
 * here one by one. The reply is read by LoginWithSessionResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.LoginWithSessionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginWithSessionRequest extends BaseTokenRequest<LoginWithSessionResponse>
{

	public LoginWithSessionRequest(int customerID, String mobileDeviceID, String mobileDeviceVersion, String mobileDeviceModel,
								   int mobileDeviceType, int mobileDeviceVendorVersion, String culture, String haiku, String password,
								   String buildString, String manufacturer)
	{
        super(customerID);
		// Each post key is a fixed string, and no field is skipped when its argument is null or
		// empty.
		setPostData("MobileDeviceUid", mobileDeviceID);
		setPostData("MobileDeviceOsVersion", mobileDeviceVersion);
		setPostData("MobileDeviceModel", mobileDeviceModel);
		setPostData("MobileDeviceType", Integer.toString(mobileDeviceType));
		// The parameter named mobileDeviceVendorVersion is posted under ApplicationBuildNumber.
		setPostData("ApplicationBuildNumber", Integer.toString(mobileDeviceVendorVersion));
		setPostData("Culture", culture);
		setPostData("Haiku", haiku);
		setPostData("Password", password);
		// RememberMe is always "true" for this request, and there is no parameter for it.
		setPostData("RememberMe", Boolean.toString(true));
		setPostData("MobileManufacturer", manufacturer);
		setPostData("BuildString", buildString);
	}

	@Override
	protected String getAction()
	{
		return "LoginWithSession";
	}

	@Override
	protected LoginWithSessionResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new LoginWithSessionResponseParser().parse(parser);
	}

}
