/*
 * Parses the reply to the short-polling request. doParse creates an empty response and lets the
 * base parseResponse fill it from the element "ssspacr". No override reads extra attributes, so
 * the result holds only what the base class reads.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartStopShortPollingAudioControllersResponseParser extends BaseResponseParser<StartStopShortPollingAudioControllersResponse>
{
    @Override
    protected StartStopShortPollingAudioControllersResponse doParse(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        StartStopShortPollingAudioControllersResponse response = new StartStopShortPollingAudioControllersResponse();

        parseResponse("ssspacr", response, parser);

        return response;
    }
}
