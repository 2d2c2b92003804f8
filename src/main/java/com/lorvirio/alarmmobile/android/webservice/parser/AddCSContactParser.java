/*
 * Builds an AddCSContactResponse from the acscr reply and adds the new contact id to the
 * central-station fields.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddCSContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddCSContactParser extends BaseCentralStationResponseParser<AddCSContactResponse> {

    @Override
    protected AddCSContactResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        AddCSContactResponse response = new AddCSContactResponse();
        parseResponse("acscr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddCSContactResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // The id stays a string and becomes "-1" when c is absent; super runs first so the shared
        // fields are set too.
        response.setContactId(getString(parser, "c", "-1"));
    }

}
