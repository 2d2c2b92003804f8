/*
 * Parses the feedback e-mail reply rooted at "rtae" into a FeedBackEmailResponse, using only the
 * base class's attribute and child handling.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FeedBackEmailParser extends BaseResponseParser<FeedBackEmailResponse>{
    @Override
    protected FeedBackEmailResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        FeedBackEmailResponse response = new FeedBackEmailResponse();
        parseResponse("rtae", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final FeedBackEmailResponse response, final XmlPullParser parser)
    {
        // Adds nothing beyond the base class's attributes.
        super.parseAttributes(response, parser);
    }
}
