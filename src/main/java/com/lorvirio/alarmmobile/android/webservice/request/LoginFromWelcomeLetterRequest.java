/*
 * Builds a login request for the welcome letter flow. Device details go through BaseLoginRequest,
 * and this class posts the login name, the key under ChangePasswordKey and, when present, a link
 * source. The XML reply goes to LoginFromWelcomeLetterResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.LoginFromWelcomeLetterResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFromWelcomeLetterRequest extends BaseLoginRequest<LoginFromWelcomeLetterResponse>
{

    public LoginFromWelcomeLetterRequest(String mobileDeviceID, String mobileDeviceVersion, String mobileDeviceModel,
                                         int mobileDeviceType, int mobileDeviceVendorVersion,
                                         String culture, String haiku, String twoFactorAuthenticationId, String buildString, String manufacturer,
                                         String userName, String resetKey, String resetSource)
    {

        super(mobileDeviceID, mobileDeviceVersion, mobileDeviceModel, mobileDeviceType, mobileDeviceVendorVersion, culture, haiku, twoFactorAuthenticationId, buildString, manufacturer);
        setPostData("LoginName", userName);
        // The resetKey argument is posted under the key ChangePasswordKey, and resetSource under
        // LinkSource, so the post names differ from the parameter names.
        setPostData("ChangePasswordKey", resetKey);

        // LinkSource is optional. When StringUtils.isNullOrEmpty reports resetSource as null or
        // empty, the field is left out of the post data entirely rather than sent blank.
        if (!StringUtils.isNullOrEmpty(resetSource))
        {
            setPostData("LinkSource", resetSource);
        }
    }

    @Override
    protected String getAction()
    {
        return "LoginFromWelcomeLetter";
    }

    @Override
    protected LoginFromWelcomeLetterResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        return new LoginFromWelcomeLetterResponseParser().parse(parser);
    }
}
