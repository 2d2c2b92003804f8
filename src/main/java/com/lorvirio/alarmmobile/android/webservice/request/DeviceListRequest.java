/*
 * Posts "GetDeviceList" for a customer, with no fields beyond those the token request base adds,
 * and parses the reply with DeviceListResponseParser into a GetDeviceListResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DeviceListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the devices of a customer, used to name the devices in the event history.
 */
public class DeviceListRequest extends BaseTokenRequest<GetDeviceListResponse> {

    public DeviceListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetDeviceListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each response gets its own parser instance.
        return new DeviceListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetDeviceList";
    }
}
