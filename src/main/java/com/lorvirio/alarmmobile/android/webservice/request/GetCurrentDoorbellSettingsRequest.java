/*
 * Fetches the current settings of one doorbell camera from the GetCurrentDoorbellSettings action
 * and parses the XML reply with GetCurrentDoorbellSettingsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetCurrentDoorbellSettingsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * Gets the current settings for the doorbell camera.
 */

public class GetCurrentDoorbellSettingsRequest extends BaseTokenRequest<GetCurrentDoorbellSettingsResponse> {

    public GetCurrentDoorbellSettingsRequest(final int customerId, final int deviceId) {
        super(customerId);

        // The device id is posted as its decimal string, so 42 becomes "42", and it names which
        // device's settings are requested.
        setPostData("DeviceId", String.valueOf(deviceId));
    }

    @Override
    protected GetCurrentDoorbellSettingsResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCurrentDoorbellSettingsResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCurrentDoorbellSettings";
    }

}
