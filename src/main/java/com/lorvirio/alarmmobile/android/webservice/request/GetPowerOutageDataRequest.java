/*
 * Builds a GetPowerOutageData call. The constructor adds the radius as a form field beside what
 * the token base sets from the customer id. The overrides name the action and pass the reply to a
 * new parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PowerOutageDataResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the power outage data around a customer's location within the chosen radius.
 */
public class GetPowerOutageDataRequest extends BaseTokenRequest<GetPowerOutageDataResponse> {

    public GetPowerOutageDataRequest(int customerId, int radiusMeters) {
        super(customerId);
        // Any int goes through unchanged as decimal text; for example, 5000 becomes "5000".
        setPostData("RadiusMeters", Integer.toString(radiusMeters));
    }

    @Override
    protected GetPowerOutageDataResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new PowerOutageDataResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetPowerOutageData";
    }
}
