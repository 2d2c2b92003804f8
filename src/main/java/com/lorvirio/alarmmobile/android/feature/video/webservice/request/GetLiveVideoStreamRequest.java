/*
 * Builds the GetLiveVideoStream web-service call, set up the same way as EndLiveStreamRequest:
 * customer and device IDs go to BaseDeviceIdTokenRequest, the target device goes into the
 * ForDevice post value, and the XML reply goes to a new GetLiveVideoStreamResponseParser, which
 * yields a GetLiveVideoStreamResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.LiveVideoDeviceEnum;
import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetLiveVideoStreamResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetLiveVideoStreamResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetLiveVideoStreamRequest extends BaseDeviceIdTokenRequest<GetLiveVideoStreamResponse>
{
    public GetLiveVideoStreamRequest(int customerId, int deviceId, LiveVideoDeviceEnum forDevice)
    {
        super(customerId, deviceId);

        setPostData("ForDevice", forDevice.getStringValue());
    }

    @Override
    protected String getAction()
    {
        return "GetLiveVideoStream";
    }

    @Override
    protected GetLiveVideoStreamResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // A fresh parser per reply, so nothing parsed from one response can carry into the next.
        GetLiveVideoStreamResponseParser parserSub = new GetLiveVideoStreamResponseParser();
        return parserSub.parse(parser);
    }
}
