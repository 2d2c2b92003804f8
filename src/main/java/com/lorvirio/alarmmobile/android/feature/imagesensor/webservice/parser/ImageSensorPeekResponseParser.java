/*
 * Parses a peek request reply. doParse creates an empty ImageSensorPeekResponse and passes it,
 * with the "ighr" element name, to the base parseResponse. The overridden parseAttributes keeps
 * the base attributes and then adds the peek status.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.ImageSensorPeekResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorPeekResponseParser extends BaseResponseParser<ImageSensorPeekResponse> {

    @Override
    protected ImageSensorPeekResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ImageSensorPeekResponse response = new ImageSensorPeekResponse();
        parseResponse("ighr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(ImageSensorPeekResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // A missing "ispr" attribute comes back as null, and Integer.parseInt rejects that with
        // NumberFormatException.
        response.setImageSensorPeekStatus(Integer.parseInt(parser.getAttributeValue(null, "ispr")));
    }
}
