/*
 * Parses the reply to deleting a central station contact. doParse creates an empty
 * DeleteCSContactResponse and lets parseResponse from BaseCentralStationResponseParser fill it
 * under the element name "dcscr".
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteCSContactParser extends BaseCentralStationResponseParser<DeleteCSContactResponse> {

    @Override
    protected DeleteCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        DeleteCSContactResponse response = new DeleteCSContactResponse();

        parseResponse("dcscr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(DeleteCSContactResponse response, XmlPullParser parser) {
        // Only the base class attributes are read, and this class adds none.
        super.parseAttributes(response, parser);
    }
}
