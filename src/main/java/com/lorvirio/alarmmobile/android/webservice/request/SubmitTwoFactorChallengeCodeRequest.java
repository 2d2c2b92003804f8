/*
 * Builds the request that submits a two-factor challenge code under the
 * "SubmitTwoFactorChallengeCode" action. It posts the code, a flag asking to authorize this device
 * and the device name to record. The reply goes to a new response parser, and the request always
 * reports itself as not deferred.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SubmitTwoFactorChallengeCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SubmitTwoFactorChallengeCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SubmitTwoFactorChallengeCodeRequest extends BaseTokenRequest<SubmitTwoFactorChallengeCodeResponse>
{
    /**
     * SubmitTwoFactorChallengeCodeRequest constructor.
     */
    public SubmitTwoFactorChallengeCodeRequest(int usid, String challengeCode, boolean shouldAuthorizeDevice, String deviceName)
    {
        super(usid);

        // The code and the device name are posted as the given strings, and the flag as "true" or
        // "false".
        setPostData("ChallengeCode", challengeCode);
        setPostData("ShouldAuthorizeDevice", Boolean.toString(shouldAuthorizeDevice));
        setPostData("DeviceName", deviceName);
    }

    /**
     * Parse response XML.
     */
    @Override
    protected SubmitTwoFactorChallengeCodeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        SubmitTwoFactorChallengeCodeResponseParser responseParser = new SubmitTwoFactorChallengeCodeResponseParser();
        return responseParser.parse(parser);
    }

    /**
     * @return Alarm.com action to execute.
     */
    @Override
    protected String getAction()
    {
        return "SubmitTwoFactorChallengeCode";
    }

    /**
     * Returns false unconditionally, whatever arguments were passed in, so this request is never
     * flagged as deferred.
     */
    @Override
    public boolean isDeferred()
    {
        return false;
    }

}
