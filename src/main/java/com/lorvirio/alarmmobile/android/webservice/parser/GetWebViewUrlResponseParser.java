/*
 * Maps a wvu reply onto a GetWebViewUrlResponse, adding a URL, a numeric success value and an
 * error message to the base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlResponseParser extends BaseResponseParser<GetWebViewUrlResponse> {

    @Override
    protected GetWebViewUrlResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetWebViewUrlResponse response = new GetWebViewUrlResponse();

        parseResponse("wvu", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetWebViewUrlResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // Each helper is given a fallback: an empty string for u and e, and 0 for s. This differs
        // from the direct, null-yielding read in GetWebViewUrlFromPushPayloadResponseParser.
        response.setWebViewUrl(getString(xpp, "u", ""));
        response.setSuccess(getInteger(xpp, "s", 0));
        response.setErrorMessage(getString(xpp, "e", ""));
    }
}
