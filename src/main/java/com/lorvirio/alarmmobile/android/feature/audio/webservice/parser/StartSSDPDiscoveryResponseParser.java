/*
 * Parses the reply to the discovery-start request. doParse creates an empty
 * StartSSDPDiscoveryResponse and has the base parseResponse fill it from the element "sssdpdr". It
 * reads no extra attributes.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartSSDPDiscoveryResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartSSDPDiscoveryResponseParser extends BaseResponseParser<StartSSDPDiscoveryResponse>
{
    @Override
    protected StartSSDPDiscoveryResponse doParse(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        StartSSDPDiscoveryResponse response = new StartSSDPDiscoveryResponse();

        parseResponse("sssdpdr", response, parser);

        return response;
    }
}
