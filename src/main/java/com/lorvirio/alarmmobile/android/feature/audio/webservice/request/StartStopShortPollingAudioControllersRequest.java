/*
 * Sends the short-polling action for audio controllers with two booleans. One is the StartPolling
 * flag posted by BaseAudioCommandRequest, the other is SendPushOnTimeout added here. The reply
 * goes to StartStopShortPollingAudioControllersResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.StartStopShortPollingAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.StartStopShortPollingAudioControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartStopShortPollingAudioControllersRequest extends BaseAudioCommandRequest<StartStopShortPollingAudioControllersResponse>
{

    public StartStopShortPollingAudioControllersRequest(int customerId, boolean sendPushOnTimeOut, boolean startPolling)
    {
        super(customerId, startPolling);

        // String.valueOf on a boolean gives the same "true" or "false" text as the
        // Boolean.toString calls elsewhere.
        setPostData("SendPushOnTimeout", String.valueOf(sendPushOnTimeOut));
    }

    @Override
    protected StartStopShortPollingAudioControllersResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException
    {
        StartStopShortPollingAudioControllersResponseParser parser_ = new StartStopShortPollingAudioControllersResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        return "StartStopShortPollingAudioControllers";
    }
}
