/*
 * Parses a reply rooted at "actnslr" into a ReorderActionSetsResponse. The override passes
 * attributes straight to the base response parser, so no fields beyond the shared ones are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReorderActionSetsResponseParser extends BaseResponseParser<ReorderActionSetsResponse> {

    @Override
    protected ReorderActionSetsResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {

        ReorderActionSetsResponse response = new ReorderActionSetsResponse();
        parseResponse("actnslr", response, xmlParser);

        return response;
    }

    @Override
    protected void parseAttributes(ReorderActionSetsResponse response, XmlPullParser xmlParser) {
        super.parseAttributes(response, xmlParser);
    }
}
