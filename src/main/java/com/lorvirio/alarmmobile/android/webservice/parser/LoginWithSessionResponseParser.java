/*
 * Parses a "lwsr" response into a LoginWithSessionResponse through the shared parseResponse flow
 * of BaseResponseParser. The override only adds the seamless-login token and login result to the
 * base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginWithSessionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginWithSessionResponseParser extends BaseResponseParser<LoginWithSessionResponse> {
    @Override
    protected LoginWithSessionResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LoginWithSessionResponse response = new LoginWithSessionResponse();
        parseResponse("lwsr", response, p);
        return response;
    }

    @Override
    protected void parseAttributes(LoginWithSessionResponse res, XmlPullParser p) {
        super.parseAttributes(res, p);
        // A missing slt attribute leaves the token null. lr must be present and numeric, or
        // Integer.parseInt throws NumberFormatException.
        res.setSeamlessLoginToken(p.getAttributeValue(null, "slt"));
        res.setLoginResult(Integer.parseInt(p.getAttributeValue(null, "lr")));
    }
}
