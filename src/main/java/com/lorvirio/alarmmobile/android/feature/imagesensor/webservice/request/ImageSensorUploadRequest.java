package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.request;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorUploadResponseParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request to start an image upload from an image sensor
 */
public class ImageSensorUploadRequest extends BaseTokenRequest<ImageSensorUploadResponse>
{
    /**
     * Constructor for an image sensor upload request
     *
     * @param customerId current logged in customer id
     * @param eventId ID of the event for which images should be uploaded
     */
    public ImageSensorUploadRequest(int customerId, long eventId)
    {
        super(customerId);
        // Long.toString keeps the full 64-bit id, so 5000000000 is sent as "5000000000" and not
        // cut to an int.
        setPostData("EventId", Long.toString(eventId));
    }

    @Override
    protected ImageSensorUploadResponse doParseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException
    {
        return new ImageSensorUploadResponseParser().parse(pullParser);
    }

    @Override
    protected String getAction()
    {
        // Action name sent to the web service; it must match the server operation name.
        return "ImageSensorUpload";
    }
}
