/*
 * Builds the synchronous token request for the central station contacts action, posting three
 * boolean flags that say whether roles, the passcode edit flag and phone types should be sent
 * back. The XML reply is parsed by GetCSContactListParser into a GetCSContactListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSContactListRequest extends BaseTokenRequest<GetCSContactListResponse> {

    public GetCSContactListRequest(int customerId, boolean sendContactRoles, boolean sendContactHasAddEditDeletePasscode, boolean sendPhoneNumberType) {
        super(customerId);

        // String.valueOf turns each flag into "true" or "false" for the post data.
        setPostData("SendPasscode", String.valueOf(sendContactHasAddEditDeletePasscode));
        setPostData("SendContactRoles", String.valueOf(sendContactRoles));
        setPostData("SendPhoneType", String.valueOf(sendPhoneNumberType));
    }

    @Override
    protected GetCSContactListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCSContactListParser emergencyContactParser = new GetCSContactListParser();
        return emergencyContactParser.parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCSContacts";
    }

    @Override
    public boolean isSynchronous() {
        return true;
    }
}
