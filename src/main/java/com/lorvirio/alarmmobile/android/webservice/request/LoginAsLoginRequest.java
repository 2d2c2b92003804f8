/*
 * Builds a login request that signs in with a login-as token. The device and culture fields go to
 * BaseLoginRequest, and this class adds the token, the hash code and three fixed include flags.
 * The reply is parsed with LoginAsLoginResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.LoginAsLoginResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginAsLoginRequest extends BaseLoginRequest<LoginAsLoginResponse>
{
    public LoginAsLoginRequest(String mobileDeviceID, String mobileDeviceVersion, String mobileDeviceModel, int mobileDeviceType,
                               int mobileDeviceVendorVersion, String culture, String haiku, String twoFactorAuthenticationId, 
                               String loginAsLoginToken, String buildString, String manufacturer, int hashCode)
    {
        super(mobileDeviceID, mobileDeviceVersion, mobileDeviceModel, mobileDeviceType, mobileDeviceVendorVersion, culture, haiku,
                twoFactorAuthenticationId, buildString, manufacturer);

        // The token is not among the arguments handed to the base constructor, so it is set here
        // after super returns.
        setPostData("LoginAsLoginToken", loginAsLoginToken);
        setPostData("HashCode", Integer.toString(hashCode));
        // These three flags are fixed and not taken from the caller: dealer branding and dashboard
        // are always requested, and push settings never are.
        setPostData("IncludeDealerBranding", Boolean.toString(true));
        setPostData("IncludePushSettings", Boolean.toString(false));
        setPostData("IncludeDashboard", Boolean.toString(true));
    }


    @Override
    protected String getAction()
    {
        return "LoginAsLogin";
    }


    @Override
    protected LoginAsLoginResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new LoginAsLoginResponseParser().parse(parser);
    }

}
