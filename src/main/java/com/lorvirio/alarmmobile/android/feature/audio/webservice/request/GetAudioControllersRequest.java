/*
 * Fetches the customer's audio controller list. The only post data added beyond the token
 * request's own is ForceUpdate, written as "true" or "false". The reply is parsed by
 * GetAudioControllersResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.request;

import com.lorvirio.alarmmobile.android.feature.audio.webservice.parser.GetAudioControllersResponseParser;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.response.GetAudioControllersResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAudioControllersRequest extends BaseTokenRequest<GetAudioControllersResponse>
{
    public GetAudioControllersRequest(int customerId, boolean forceUpdate)
    {
        super(customerId);

        setPostData("ForceUpdate", Boolean.toString(forceUpdate));
    }

    @Override
    protected GetAudioControllersResponse doParseXml(XmlPullParser parser)
        throws XmlPullParserException, IOException
    {
        GetAudioControllersResponseParser parser_ = new GetAudioControllersResponseParser();

        return parser_.parse(parser);
    }

    @Override
    protected String getAction()
    {
        // The action name differs from the class name, so searches for this service call must use
        // this string.
        return "GetAudioControllersList";
    }
}
