/*
 * Deletes one contact by id. The base token fields are added first, the id string is posted
 * unchanged under ContactId, and DeleteCSContactParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteCSContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteCSContactRequest extends BaseTokenRequest<DeleteCSContactResponse> {

    public DeleteCSContactRequest(int customerId, String contactId) {
        super(customerId);

        // Unlike the numeric ids in sibling requests, this id is taken as text and sent without
        // conversion.
        setPostData("ContactId", contactId);
    }

    @Override
    protected String getAction() {
        return "DeleteCSContact";
    }

    @Override
    protected DeleteCSContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DeleteCSContactParser().parse(parser);
    }

}
