/*
 * Builds a token-based request for the LocateCar action for one device of a customer. It parses
 * the XML reply with LocateCarResponseParser into a LocateCarResponse, which declares no fields of
 * its own.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.LocateCarResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocateCarRequest extends BaseTokenRequest<LocateCarResponse> {
    public LocateCarRequest(int customerId, int deviceId) {
        super(customerId);
        // The device id goes under the DeviceId key as decimal text, the same key
        // GetAllTripsRequest uses.
        setPostData("DeviceId", Integer.toString(deviceId));
    }

    @Override
    protected LocateCarResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return new LocateCarResponseParser().parse(xmlParser);
    }
    
    @Override
    protected String getAction() {
        return "LocateCar";
    }
}
