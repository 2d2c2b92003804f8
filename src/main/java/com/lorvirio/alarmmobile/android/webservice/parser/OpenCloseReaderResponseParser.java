/*
 * Parses an "ocrr" response into an OpenCloseReaderResponse using only BaseResponseParser's
 * standard attribute and inner-node handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the open close reader response
 */
public class OpenCloseReaderResponseParser extends BaseResponseParser<OpenCloseReaderResponse> {

    @Override
    protected OpenCloseReaderResponse doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException
    {
        OpenCloseReaderResponse response = new OpenCloseReaderResponse();
        // The name passed to parseResponse must match the response's root element name.
        parseResponse("ocrr", response, xmlPullParser);
        return response;
    }
}
