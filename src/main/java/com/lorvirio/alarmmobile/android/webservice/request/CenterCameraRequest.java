/*
 * Posts "CenterCamera" for one camera with the touched point as "XPercent" and "YPercent", and
 * parses the reply with CenterCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CenterCameraResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Turns a pan/tilt camera so that the touched point of its picture becomes the centre; the point
 * is given in percent of the picture's width and height.
 */
public class CenterCameraRequest extends BaseCameraRequest<CenterCameraResponse> {

    public CenterCameraRequest(int customerId, String macAddress, int xPercent, int yPercent) {
        super(customerId, macAddress);
        // Sent as plain decimal integers with no range check here. For example, a touch at x 320
        // on a 640-pixel-wide picture is passed in as 50.
        setPostData("XPercent", Integer.toString(xPercent));
        setPostData("YPercent", Integer.toString(yPercent));
    }

    @Override
    protected CenterCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new CenterCameraResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "CenterCamera";
    }
}
