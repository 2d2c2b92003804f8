/*
 * Confirms a Skybell installation. The constructor posts the invite token on top of the base token
 * fields, getAction names ConfirmSkybellInstallationComplete, and
 * ConfirmSkybellInstallationResponseParser reads the XML reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.ConfirmSkybellInstallationResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ConfirmSkybellInstallationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfirmSkybellInstallationRequest extends BaseTokenRequest<ConfirmSkybellInstallationResponse> {

    public ConfirmSkybellInstallationRequest(int customerId, String inviteToken) {
        super(customerId);
        // The key is lowercase, unlike most fields.
        setPostData("deviceInviteToken", inviteToken);
    }

    @Override
    protected String getAction() {
        // This action name differs from the class name by its trailing Complete.
        return "ConfirmSkybellInstallationComplete";
    }

    @Override
    protected ConfirmSkybellInstallationResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new ConfirmSkybellInstallationResponseParser().parse(parser);
    }
}
