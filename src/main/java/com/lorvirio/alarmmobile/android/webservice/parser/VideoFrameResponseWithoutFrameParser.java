/*
 * Parses a VideoFrameResponseWithoutFrame by running the base camera response flow on a "vfrwf"
 * element, adding no attribute or child handling of its own.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoFrameResponseWithoutFrameParser extends BaseCameraResponseParser <VideoFrameResponseWithoutFrame> 
{

    @Override
    protected VideoFrameResponseWithoutFrame doParse(XmlPullParser parser) 
            throws XmlPullParserException, IOException 
    {
        VideoFrameResponseWithoutFrame response = new VideoFrameResponseWithoutFrame();
        parseResponse("vfrwf", response, parser);
        return response;
    }
	
    @Override
    protected void parseAttributes(VideoFrameResponseWithoutFrame response, XmlPullParser parser) 
    {
        // Only forwards to the base class, so the attributes read are exactly the base set.
        super.parseAttributes(response, parser);
    }
}
