/*
 * Builds a RecordNow call on the camera request base rather than the token base. The constructor
 * passes the customer id and MAC address straight up and adds no fields. The overrides give the
 * action name and a fresh parser for the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RecordNowResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.RecordNowResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Asks a camera, chosen by MAC address, to record a clip now.
 */
public class RecordNowRequest extends BaseCameraRequest<RecordNowResponse> {

    public RecordNowRequest(int customerId, String macAddress) {
        super(customerId, macAddress);
    }

    @Override
    protected RecordNowResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new RecordNowResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "RecordNow";
    }
}
