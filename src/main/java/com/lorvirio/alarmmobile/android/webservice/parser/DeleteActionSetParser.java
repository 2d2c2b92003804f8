/*
 * Parses the reply to deleting an action set. doParse creates an empty DeleteActionSetResponse and
 * lets the inherited parseResponse fill it under the element name "da".
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DeleteActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeleteActionSetParser extends BaseResponseParser<DeleteActionSetResponse> {
    @Override
    protected DeleteActionSetResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        DeleteActionSetResponse response = new DeleteActionSetResponse();

        parseResponse("da", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(DeleteActionSetResponse response, XmlPullParser parser) {
        // No attributes of its own are read here, only those read by the base class.
        super.parseAttributes(response, parser);
    }
}
