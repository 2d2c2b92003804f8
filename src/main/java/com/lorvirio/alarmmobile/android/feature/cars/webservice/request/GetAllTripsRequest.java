/*
 * Builds a token-based web service request for the GetAllTrips action for one customer and device.
 * It parses the XML reply with GetAllTripsResponseParser into a GetAllTripsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetAllTripsResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetAllTripsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetAllTripsRequest extends BaseTokenRequest<GetAllTripsResponse> {
    public GetAllTripsRequest(int customerId, int deviceId) {
        super(customerId);
        // The device id is stored under the DeviceId key as decimal text, so 42 becomes "42".
        setPostData("DeviceId", Integer.toString(deviceId));
    }


    @Override
    protected GetAllTripsResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return new GetAllTripsResponseParser().parse(xmlParser);
    }

    @Override
    protected String getAction() {
        return "GetAllTrips";
    }
}
