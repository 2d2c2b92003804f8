/*
 * Requests the list of doorbell cameras from the GetDoorbellCameraList action and parses the XML
 * reply with DoorbellCameraListResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DoorbellCameraListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDoorbellCameraListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets a list of all the cameras that are connected to a doorbell.
 * 
 */
public class GetDoorbellCameraListRequest extends BaseTokenRequest<GetDoorbellCameraListResponse> {

    /**
     * Takes only the customer id and posts no device filter, so the reply holds whatever list the
     * server returns for that customer.
     */
    public GetDoorbellCameraListRequest(final int customerId) {
        super(customerId);
    }

    @Override
    protected GetDoorbellCameraListResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new DoorbellCameraListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetDoorbellCameraList";
    }
}
