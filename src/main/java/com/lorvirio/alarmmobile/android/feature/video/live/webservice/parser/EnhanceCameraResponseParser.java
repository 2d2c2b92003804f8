/*
 * Parses the XML reply to a camera enhance request. doParse creates an empty EnhanceCameraResponse
 * and passes it, with the element name "ecr", to the base parser's parseResponse, which fills it
 * from the XmlPullParser. The filled response is returned.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseCameraResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnhanceCameraResponseParser extends BaseCameraResponseParser<EnhanceCameraResponse>
{

    @Override
    protected EnhanceCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EnhanceCameraResponse response = new EnhanceCameraResponse();

        parseResponse("ecr", response, parser);

        return response;
    }

    /**
     * Only delegates, so the response gets just the attributes the base class reads.
     */
    @Override
    protected void parseAttributes(EnhanceCameraResponse resp, XmlPullParser parser)
    {
        super.parseAttributes(resp, parser);
    }

}
