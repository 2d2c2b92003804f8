/*
 * Requests the light list for a customer with the "GetLightsList" action through BaseTokenRequest.
 * The XML reply is turned into a GetLightsListResponse by GetLightsListResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetLightsListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightsListRequest extends BaseTokenRequest<GetLightsListResponse> {
    /**
     * The customer id is only passed on to BaseTokenRequest; this class keeps no state of its own.
     */
    public LightsListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetLightsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new response parser is built on each call, so parsing holds no state between
        // responses.
        return new GetLightsListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetLightsList";
    }
}
