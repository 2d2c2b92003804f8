/*
 * Builds a GetPowerOutageRadii call that needs only the customer id the token base takes, with no
 * form fields of its own. The overrides give the action name and a fresh parser whose result lists
 * radii in meters, the same unit as the radiusMeters argument of GetPowerOutageDataRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PowerOutageRadiiResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the radii a customer can choose from for the power outage map.
 */
public class GetPowerOutageRadiiRequest extends BaseTokenRequest<GetPowerOutageRadiiResponse> {

    public GetPowerOutageRadiiRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetPowerOutageRadiiResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new PowerOutageRadiiResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPowerOutageRadii";
    }
}
