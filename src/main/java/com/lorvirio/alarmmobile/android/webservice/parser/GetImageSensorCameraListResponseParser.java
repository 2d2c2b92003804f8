/*
 * Parses the image sensor camera list reply rooted at "isclr" into a
 * GetImageSensorCameraListResponse. The remaining image upload count comes from the root's "riu"
 * attribute, and the "iscil" child becomes the camera item list through
 * ImageSensorCameraItemListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser.ImageSensorCameraItemListParser;
import com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.response.GetImageSensorCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetImageSensorCameraListResponseParser extends BaseResponseParser<GetImageSensorCameraListResponse>  {
    @Override
    protected GetImageSensorCameraListResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetImageSensorCameraListResponse response = new GetImageSensorCameraListResponse();
        parseResponse("isclr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(final GetImageSensorCameraListResponse response, final XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // This value is read straight from XmlPullParser with no default. A missing "riu" gives
        // null, and Integer.parseInt(null) throws NumberFormatException, as does non-numeric text,
        // so the attribute must be present and numeric.
        response.setRemainingImageUploads(Integer.parseInt(parser.getAttributeValue(null, "riu")));
    }

    @Override
    protected void parseInnerNode(String currentNode, final GetImageSensorCameraListResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (currentNode) {
            case "iscil":
                response.setImageSensorCameraItems(new ImageSensorCameraItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
