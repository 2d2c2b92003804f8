package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorPeekResponseParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Requests a peek event from the specified device
 */
public class ImageSensorPeekRequest extends BaseTokenRequest<ImageSensorPeekResponse>
{

    /**
     * Creates a ImageSensorPeekRequest
     *
     * @param customerId       current logged in customer id
     * @param deviceId         the ID of the sensor to execute the peek from
     * @param imageSensorPeekType the type of the peek to be executed
     */
    public ImageSensorPeekRequest(int customerId, int deviceId, int imageSensorPeekType)
    {
        super(customerId);
        // Values are posted as decimal strings. Device id and peek type are not checked here, so
        // any int, including a negative one, is sent as given.
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("ImageSensorPeekType", Integer.toString(imageSensorPeekType));
    }

    @Override
    protected ImageSensorPeekResponse doParseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException
    {
        // A new parser is built on each call, so no parse state is shared between responses.
        return new ImageSensorPeekResponseParser().parse(pullParser);
    }

    @Override
    protected String getAction()
    {
        // Action name sent to the web service; it must match the server operation name.
        return "ImageSensorPeek";
    }
}
