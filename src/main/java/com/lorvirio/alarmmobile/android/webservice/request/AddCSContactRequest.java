/*
 * Sends one CSContact to the AddCSContact action and parses the reply with AddCSContactParser. The
 * contact is turned into text by its own serialize method and posted under a single Contact key.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.AddCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddCSContactRequest extends BaseTokenRequest<AddCSContactResponse> {

    public AddCSContactRequest(int customerId, CSContact contact) {
        super(customerId);

        // The contact must not be null, since serialize is called on it directly.
        setPostData("Contact", contact.serialize());
    }

    @Override
    protected String getAction() {
        return "AddCSContact";
    }

    @Override
    protected AddCSContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new AddCSContactParser().parse(parser);
    }
}
