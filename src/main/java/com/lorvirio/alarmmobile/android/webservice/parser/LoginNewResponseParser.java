/*
 * Parses a new-style login response by walking tags from the root to its matching end tag. "lnr"
 * supplies the attributes. "cpl", "cli", "pgdl" and "nusd" children are delegated to the
 * permission list, login info, push geo-device list and new-user-setup parsers.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.userengagement.newusersetup.webservice.parser.NewUserSetupDataParser;
import com.lorvirio.alarmmobile.android.webservice.response.LoginNewResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LoginNewResponseParser extends BaseLoginResponseParser<LoginNewResponse> {
    @Override
    protected LoginNewResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LoginNewResponse response = new LoginNewResponse();
        // The starting depth marks the root. Only an END_TAG at this depth stops the loop, so end
        // tags of nested children are skipped over.
        final int startingDepth = p.getDepth();
        do {
            final int eventCode = p.getEventType();
            if (eventCode == XmlPullParser.START_TAG) {
                final String s = p.getName();
                if (s.equals("lnr")) {
                    parseAttributes(response, p);
                } else if (s.equals("cpl")) {
                    response.setCustomerPermissions(new CustomerPermissionItemListParser().parse(p));
                } else if (s.equals("cli")){
                    response.setCustomerLoginInfo(new CustomerLoginInfoParser().parse(p));
                } else if (s.equals("pgdl")) {
                    // Push geo-device entries are parsed as a whole list by a dedicated list
                    // parser, then stored on the response.
                    response.setPushGeoDevices(new PushGeoDeviceItemListParser().parse(p));
                } else if (s.equals("nusd")) {
                    // New-user-setup data comes from a parser in the user-engagement feature
                    // package.
                    response.setNewUserSetupData(new NewUserSetupDataParser().parse(p));
                }
            } else if ((eventCode == XmlPullParser.END_TAG)
                    && (p.getDepth() == startingDepth)) {
                break;
            }
            // nextTag moves to the next start or end tag, skipping whitespace. It throws
            // XmlPullParserException if it meets non-whitespace text.
            p.nextTag();
        } while (true);
        return response;
    }

    @Override
    protected void parseAttributes(LoginNewResponse res, XmlPullParser p) {
        super.parseAttributes(res, p);
        // Reads the same extra attributes as the welcome-letter login: token and setup URL with
        // null fallbacks, and a default customer id of -1 when absent.
        res.setSeamlessLoginToken(getAttributeValue(p, null, "slt", null));
        res.setDefaultCustomerId(getInteger(p,"dcid", -1));
        res.setAccountSetupUrl(getAttributeValue(p,null,"asu",null));
    }
}
