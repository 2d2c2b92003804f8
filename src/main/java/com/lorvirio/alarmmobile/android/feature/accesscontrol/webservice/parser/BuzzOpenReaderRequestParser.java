/*
 * Parses the reply to a buzz-open-reader call into a BuzzOpenReaderResponse. It overrides no
 * per-element hook, so every child element is handled by BaseResponseParser; only the tag passed
 * to parseResponse is specific to this reply.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.BuzzOpenReaderResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BuzzOpenReaderRequestParser extends BaseResponseParser<BuzzOpenReaderResponse> {
    @Override
    protected BuzzOpenReaderResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        BuzzOpenReaderResponse response = new BuzzOpenReaderResponse();
        parseResponse("borr", response, xmlParser);

        return response;
    }
}
