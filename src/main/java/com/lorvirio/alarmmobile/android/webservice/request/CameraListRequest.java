/*
 * Posts the "GetCameraList" action for a customer with an "IncludeSVRs" flag, and parses the
 * answer with CameraListResponseParser into a GetCameraListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.CameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the cameras of a customer and, when asked for, the SVRs (video recorders) with their
 * associated cameras.
 */
public class CameraListRequest extends BaseTokenRequest<GetCameraListResponse> {

    public CameraListRequest(int customerId) {
        // The one-argument form always sends "IncludeSVRs" as "false".
        this(customerId, false);
    }

    /**
     * @param includeSvrs true to get the SVR list too; the caller passes whether the user may view
     *                    clips from SVRs
     */
    public CameraListRequest(int customerId, boolean includeSvrs) {
        super(customerId);
        // Boolean.toString gives lowercase "true" or "false".
        setPostData("IncludeSVRs", Boolean.toString(includeSvrs));
    }

    @Override
    protected GetCameraListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new response parser per call, so nothing carries over between responses.
        return new CameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCameraList";
    }
}
