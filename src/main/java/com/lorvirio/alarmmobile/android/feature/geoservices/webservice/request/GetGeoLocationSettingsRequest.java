/*
 * Asks for a customer's geo-location settings through the token request base. It passes the
 * customer ID to that base, names the action "GetGeoLocationSettings" and turns the reply XML into
 * a GetGeoLocationSettingsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser.GetGeoLocationSettingsResponseParser;
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetGeoLocationSettingsRequest extends BaseTokenRequest<GetGeoLocationSettingsResponse>
{
    public GetGeoLocationSettingsRequest(int customerId)
    {
        super(customerId);
    }

    @Override
    protected GetGeoLocationSettingsResponse doParseXml(
            XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new parser is created on each call, so no instance is shared between responses.
        return new GetGeoLocationSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetGeoLocationSettings";
    }

}
