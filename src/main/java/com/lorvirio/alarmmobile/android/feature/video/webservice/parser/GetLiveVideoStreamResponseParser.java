/*
 * Turns a live stream reply into a GetLiveVideoStreamResponse: doParse builds an empty response
 * and hands it to the shared parseResponse under the tag glvsr, and this class's parseAttributes
 * adds the two live-only fields after the base fields.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses the "glvsr" live stream reply: the shared stream fields plus the camera's MAC address and
 * its default upstream audio volume.
 */
public class GetLiveVideoStreamResponseParser extends BaseVideoStreamResponseParser<GetLiveVideoStreamResponse>
{
    @Override
    protected GetLiveVideoStreamResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        GetLiveVideoStreamResponse response = new GetLiveVideoStreamResponse();

        parseResponse("glvsr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(GetLiveVideoStreamResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        // Absent attributes leave an empty MAC address and a volume of 0.
        response.setMacAddress(getString(parser, "ma", ""));
        response.setDefaultUpstreamAudioVolume(getFloat(parser, "duav", 0f));
    }
}
