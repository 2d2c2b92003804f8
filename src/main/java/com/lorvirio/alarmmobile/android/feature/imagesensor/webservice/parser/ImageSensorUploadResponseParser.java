/*
 * Parses an upload request reply. doParse creates an empty ImageSensorUploadResponse and hands it,
 * with the "isur" element name, to the base parseResponse. The parseAttributes override keeps the
 * base attributes first, then stores the event status.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorUploadResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorUploadResponseParser extends BaseResponseParser<ImageSensorUploadResponse> {

    @Override
    protected ImageSensorUploadResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ImageSensorUploadResponse response = new ImageSensorUploadResponse();
        parseResponse("isur", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ImageSensorUploadResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // No fallback value is given here, so an absent "ises" attribute reaches Integer.parseInt
        // as null and throws NumberFormatException.
        response.setImageSensorEventStatus(Integer.parseInt(parser.getAttributeValue(null, "ises")));
    }

}
