/*
 * Sends one contact to the EditCSContact action under the customer's token, with the whole contact
 * serialized into a single post field, and parses the XML reply with EditCSContactParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;
import com.lorvirio.alarmmobile.android.webservice.parser.EditCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.EditCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes a call to the EditCSContact web action.
 * 
 */
public class EditCSContactRequest extends BaseTokenRequest<EditCSContactResponse> {
    
    public EditCSContactRequest(final int customerId, final CSContact csContact) {
        super(customerId);
        
        // serialize() is called here in the constructor, so a null contact fails as soon as the
        // request is built.
        setPostData("Contact", csContact.serialize());
    }
    
    @Override
    protected EditCSContactResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new EditCSContactParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "EditCSContact";
    }
}
