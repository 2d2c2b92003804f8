package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.GetImageSensorCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to retrieve the list of image sensor cameras available on the security panel
 */
public class ImageSensorCameraListRequest extends BaseTokenRequest<GetImageSensorCameraListResponse>
{
    /**
     * Constructor for the image sensor camera list request
     *
     * @param customerId current logged in customer id
     */
    public ImageSensorCameraListRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected String getAction()
    {
        // Action name sent to the web service. It must match the server operation name exactly, so
        // renaming it breaks the request.
        return "GetImageSensorCameraList";
    }

    @Override
    protected GetImageSensorCameraListResponse doParseXml(XmlPullParser pullParser) throws XmlPullParserException,
            IOException
    {
        // A new parser is built on each call, so no parse state carries over from one response to
        // the next.
        return new GetImageSensorCameraListResponseParser().parse(pullParser);
    }
}
