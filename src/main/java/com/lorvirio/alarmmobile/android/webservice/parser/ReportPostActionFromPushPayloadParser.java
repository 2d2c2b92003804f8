/*
 * Parses an "rpar" reply into a ReportPostActionFromPushPayloadResponse, adding a message and a
 * title to the attributes the base response parser reads.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReportPostActionFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReportPostActionFromPushPayloadParser extends BaseResponseParser<ReportPostActionFromPushPayloadResponse> {

    @Override
    protected ReportPostActionFromPushPayloadResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        ReportPostActionFromPushPayloadResponse response = new ReportPostActionFromPushPayloadResponse();
        parseResponse("rpar", response, xmlParser);
        return response;
    }

    @Override
    protected void parseAttributes(ReportPostActionFromPushPayloadResponse response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);
        // These read getAttributeValue directly with no default. An absent "m" or "t" attribute
        // therefore gives null, and the setter receives that null.
        response.setMessage(xmlParser.getAttributeValue(null, "m"));
        response.setTitle(xmlParser.getAttributeValue(null, "t"));
    }
}
