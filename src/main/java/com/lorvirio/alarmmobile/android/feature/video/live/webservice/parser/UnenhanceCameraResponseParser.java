/*
 * Parses the XML reply to a camera unenhance request. doParse builds an empty
 * UnenhanceCameraResponse and has the inherited parseResponse fill it from the element named
 * "ucr". Any XmlPullParserException or IOException is passed on to the caller.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnenhanceCameraResponseParser extends BaseCameraResponseParser<UnenhanceCameraResponse> {

    @Override
    protected UnenhanceCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        UnenhanceCameraResponse response = new UnenhanceCameraResponse();

        parseResponse("ucr", response, parser);

        return response;
    }

    /**
     * Adds no attributes of its own. Every attribute is read by the base parser.
     */
    @Override
    protected void parseAttributes(UnenhanceCameraResponse resp, XmlPullParser parser) {
        super.parseAttributes(resp, parser);
    }

}
