/*
 * Builds one camera item only from the attributes of the current XML element. doParse creates an
 * empty item, and parseAttributes fills in its device id, its description and three capability
 * flags.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraItemParser extends BaseParser<ImageSensorCameraItem> {
    @Override
    protected ImageSensorCameraItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ImageSensorCameraItem response = new ImageSensorCameraItem();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(ImageSensorCameraItem response, XmlPullParser parser) {
        // The id goes through Integer.parseInt, so a non-numeric value throws
        // NumberFormatException. The flags use Boolean.parseBoolean, which yields false for any
        // text except "true", ignoring case.
        response.setDeviceId(Integer.parseInt(getAttributeValue(parser, null ,"did", -1)));
        response.setDeviceDescription(getAttributeValue(parser, null ,"dd", ""));
        response.setSupportsPeekInNow(Boolean.parseBoolean(getAttributeValue(parser, null, "spin", false)));
        response.setSupportsPeekInMotion(Boolean.parseBoolean(getAttributeValue(parser, null, "spim", false)));
        response.setSupportsImageUpload(Boolean.parseBoolean(getAttributeValue(parser, null, "siu", false)));
    }
}
