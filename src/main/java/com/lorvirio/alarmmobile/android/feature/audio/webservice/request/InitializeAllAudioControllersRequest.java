/*
 * Asks the service to initialize all audio controllers after a discovery. The constructor posts
 * whether to send a push on timeout, the discovery time as a GMT string from
 * StringUtils.getGmtDateFormatted, and the zone ids as a string passed through unchanged. It
 * extends BaseTokenRequest directly, so it posts no StartPolling flag.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.InitializeAllAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.InitializeAllAudioControllersResponse;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllAudioControllersRequest extends BaseTokenRequest<InitializeAllAudioControllersResponse>
{
    public InitializeAllAudioControllersRequest(int customerId, boolean sendPushOnTimeOut, Date discoveryDate, String zoneIdsList)
    {
        super(customerId);

        setPostData("SendPushOnTimeout", String.valueOf(sendPushOnTimeOut));
        setPostData("DiscoveryDateTimeUtc", StringUtils.getGmtDateFormatted(discoveryDate));
        // The zone id string is not built here, so callers must supply it already in the format
        // the service expects.
        setPostData("ZoneIds", zoneIdsList);
    }

    @Override
    protected InitializeAllAudioControllersResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        InitializeAllAudioControllersResponseParser parser_ = new InitializeAllAudioControllersResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "InitializeAllAudioControllers";
    }
}
