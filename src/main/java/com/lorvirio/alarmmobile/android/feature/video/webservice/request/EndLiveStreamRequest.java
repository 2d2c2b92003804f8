/*
 * Builds the EndLiveStream web-service call for one customer device: the constructor hands the
 * customer and device IDs to BaseDeviceIdTokenRequest and adds a ForDevice post value, getAction
 * supplies the action name, and doParseXml passes the reply's XML parser to a new
 * EndLiveStreamResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.EndLiveStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.EndLiveStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndLiveStreamRequest extends BaseDeviceIdTokenRequest<EndLiveStreamResponse>
{

    public EndLiveStreamRequest(int customerId, int deviceId, LiveVideoDeviceEnum forDevice)
    {
        super(customerId, deviceId);

        // forDevice must not be null, since its string value is read here and sent under the
        // ForDevice key.
        setPostData("ForDevice", forDevice.getStringValue());
    }

    @Override
    protected String getAction()
    {
        return "EndLiveStream";
    }

    @Override
    protected EndLiveStreamResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndLiveStreamResponseParser parserSub = new EndLiveStreamResponseParser();
        return parserSub.parse(parser);
    }
}
