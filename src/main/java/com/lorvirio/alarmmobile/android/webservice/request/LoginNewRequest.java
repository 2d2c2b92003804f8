/*
 * Builds the username-and-password login request. BaseLoginRequest receives the device, culture
 * and two-factor fields, and this class adds the credentials and the remember-me flag. The XML
 * reply is read by LoginNewResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.LoginNewResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginNewRequest extends BaseLoginRequest<LoginNewResponse>
{

	public LoginNewRequest(String mobileDeviceID, String mobileDeviceVersion, String mobileDeviceModel, int mobileDeviceType,
						   int mobileDeviceVendorVersion, String culture, String haiku, String twoFactorAuthenticationId,
						   String username, String password, boolean rememberMe, String buildString, String manufacturer)
	{
		// The argument order here differs from this constructor's own, because buildString and
		// manufacturer come right after twoFactorAuthenticationId.
		super(mobileDeviceID, mobileDeviceVersion, mobileDeviceModel, mobileDeviceType, mobileDeviceVendorVersion, culture, haiku, 
				twoFactorAuthenticationId, buildString, manufacturer);

		setPostData("Username", username);
		setPostData("Password", password);
		// The remember-me choice is posted as "true" or "false"; the password is passed to
		// setPostData as given.
		setPostData("RememberMe", Boolean.toString(rememberMe));
	}


	@Override
	protected String getAction()
	{
		return "LoginNew";
	}


	@Override
	protected LoginNewResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new LoginNewResponseParser().parse(parser);
	}

}
