/*
 * Parses a login-from-welcome-letter response by walking tags from the root element to its
 * matching end tag. "lfwlr" supplies the attributes, and "cpl" and "cli" children are delegated to
 * their own parsers, filling a LoginFromWelcomeLetterResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginFromWelcomeLetterResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginFromWelcomeLetterResponseParser extends BaseLoginResponseParser<LoginFromWelcomeLetterResponse> {
    @Override
    protected LoginFromWelcomeLetterResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LoginFromWelcomeLetterResponse response = new LoginFromWelcomeLetterResponse();
        // Depth is captured on the root START_TAG. Nested elements are deeper, so their end tags
        // do not stop the loop.
        final int startingDepth = p.getDepth();
        do {
            final int eventCode = p.getEventType();
            if (eventCode == XmlPullParser.START_TAG) {
                final String s = p.getName();
                // Unknown element names are neither consumed nor reported. nextTag simply steps
                // into them and their end tags are passed over.
                if (s.equals("lfwlr")) {
                    parseAttributes(response, p);
                } else if (s.equals("cpl")) {
                    response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(p));
                } else if (s.equals("cli")){
                    response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(p));
                }
            } else if ((eventCode == XmlPullParser.END_TAG)
                    && (p.getDepth() == startingDepth)) {
                // Leaves the parser on the root's END_TAG.
                break;
            }
            p.nextTag();
        } while (true);
        return response;
    }

    @Override
    protected void parseAttributes(LoginFromWelcomeLetterResponse res, XmlPullParser p) {
        super.parseAttributes(res, p);
        // After the shared login attributes, reads the seamless-login token and account-setup URL
        // with null fallbacks. dcid goes through getInteger with -1, so an absent default customer
        // id is not an error here.
        res.setSeamlessLoginToken(getAttributeValue(p, null, "slt", null));
        res.setDefaultCustomerId(getInteger(p,"dcid", -1));
        res.setAccountSetupUrl(getAttributeValue(p,null,"asu",null));
    }
}
