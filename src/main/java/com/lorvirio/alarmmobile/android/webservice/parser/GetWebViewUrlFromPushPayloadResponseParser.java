/*
 * Reads a wvufpp reply into a GetWebViewUrlFromPushPayloadResponse, whose only extra field is the
 * web view URL taken from the u attribute.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlFromPushPayloadResponseParser extends BaseResponseParser<GetWebViewUrlFromPushPayloadResponse> {

    @Override
    protected GetWebViewUrlFromPushPayloadResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetWebViewUrlFromPushPayloadResponse response = new GetWebViewUrlFromPushPayloadResponse();

        parseResponse("wvufpp", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetWebViewUrlFromPushPayloadResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // Read directly with getAttributeValue, so an absent u gives null.
        // GetWebViewUrlResponseParser reads the same attribute name through getString with an
        // empty-string fallback instead.
        response.setWebViewUrl(xpp.getAttributeValue(null, "u"));
    }
}
