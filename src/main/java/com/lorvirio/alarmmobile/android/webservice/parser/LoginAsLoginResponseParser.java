/*
 * Parses a login-as response by walking tags from the root until that root's end tag. The "lalr"
 * element supplies the top-level attributes. "cpl" and "cli" children are delegated to the
 * customer-permission list parser and the login-info parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.LoginAsLoginResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginAsLoginResponseParser extends BaseLoginResponseParser<LoginAsLoginResponse> {
    @Override
    protected LoginAsLoginResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LoginAsLoginResponse response = new LoginAsLoginResponse();
        // The root's depth is recorded so the loop can tell the root's end tag from the end tags
        // of nested elements.
        final int startingDepth = p.getDepth();
        do {
            final int eventCode = p.getEventType();
            if (eventCode == XmlPullParser.START_TAG) {
                final String s = p.getName();
                // Tag names are matched wherever they appear below the root, not only as direct
                // children.
                if (s.equals("lalr")) {
                    parseAttributes(response, p);
                } else if (s.equals("cpl")) {
                    response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(p));
                } else if (s.equals("cli")){
                    response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(p));
                }
            } else if ((eventCode == XmlPullParser.END_TAG)
                    && (p.getDepth() == startingDepth)) {
                // An END_TAG reports the same depth as its START_TAG, so matching startingDepth
                // means the root element has closed.
                break;
            }
            // nextTag skips whitespace and throws XmlPullParserException on text content. After a
            // sub-parser returns, it advances from wherever that sub-parser left the position.
            p.nextTag();
        } while (true);
        return response;
    }

    @Override
    protected void parseAttributes(LoginAsLoginResponse res, XmlPullParser p) {
        super.parseAttributes(res, p);
        // dcid is required here, since parseInt fails if it is missing. The two-factor status is
        // always set to 0 regardless of the response.
        res.setDefaultCustomerId(Integer.parseInt(p.getAttributeValue(null, "dcid")));
        res.setTwoFactorStatus(0);
    }
}
