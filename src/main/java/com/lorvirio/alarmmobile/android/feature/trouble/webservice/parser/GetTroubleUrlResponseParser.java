/*
 * Parses the trouble URL reply by creating an empty GetTroubleUrlResponse and having the inherited
 * parseResponse fill it, with the element name gtur.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTroubleUrlResponseParser extends GetWebViewUrlResponseParser {

    @Override
    protected GetTroubleUrlResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetTroubleUrlResponse response = new GetTroubleUrlResponse();
        // The response is filled in place, so the object created above is the one returned.
        parseResponse("gtur", response, xpp);
        return response;
    }
}
