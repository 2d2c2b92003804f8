/*
 * Parses a list of camera items by giving the base ArrayListParser the "isci" element name and a
 * per-element step that builds each camera item.
 */
package com.lorvirio.alarmmobile.android.feature.imagesensor.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.imagesensor.businessobject.ImageSensorCameraItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ImageSensorCameraItemListParser extends ArrayListParser<ImageSensorCameraItem> {

    @Override
    protected ImageSensorCameraItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser for every element means no parser state carries over from one entry to the
        // next.
        return new ImageSensorCameraItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        return "isci";
    }
}
