/*
 * Builds a StartTrackingPhoneResponse from the "stpr" element. On top of the base response
 * attributes, it reads p as a geo-device password string and gfi as a long geofence id.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StartTrackingPhoneResponseParser extends BaseResponseParser<StartTrackingPhoneResponse>
{
    @Override
    protected StartTrackingPhoneResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        StartTrackingPhoneResponse response = new StartTrackingPhoneResponse();

        parseResponse("stpr", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(StartTrackingPhoneResponse response, XmlPullParser parser)
    {
        super.parseAttributes(response, parser);

        response.setGeoDevicePassword(getString(parser, "p", ""));
        // The fallback is written as -1L so that getLong receives a long that matches the long
        // setter.
        response.setGeoFenceId(getLong(parser, "gfi", -1L));
    }
}
