/*
 * Builds a GetGeoLocationSettingsResponse from the element named gglsr. After the inherited
 * attributes, it reads six true/false flags covering geolocation subscription, pausing and live
 * fences, for this user and for others.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetGeoLocationSettingsResponseParser extends BaseResponseParser<GetGeoLocationSettingsResponse> {

    //////////////////////////////////////////////////////////////////////////////////////////
    // Functions
    //////////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected GetGeoLocationSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetGeoLocationSettingsResponse response = new GetGeoLocationSettingsResponse();
        parseResponse("gglsr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetGeoLocationSettingsResponse response, XmlPullParser parser) {
        // Inherited attribute handling runs first, before the six flags are set.
        super.parseAttributes(response, parser);

        String selfSubscribedToGeoLocation = parser.getAttributeValue(null, "sel");
        // Each flag goes through Boolean.parseBoolean, so an absent attribute or anything but
        // "true" in any letter case reads as false rather than throwing. For example, pause="TRUE"
        // sets the paused flag and pause="1" clears it.
        response.setSelfSubscribedToGeoLocation(Boolean.parseBoolean(selfSubscribedToGeoLocation));

        String otherSubscribedToGeoLocation = parser.getAttributeValue(null, "other");
        response.setOthersSubscribedToGeoLocation(Boolean.parseBoolean(otherSubscribedToGeoLocation));

        String selfPausedGeoLocation = parser.getAttributeValue(null, "pause");
        response.setSelfPausedGeoLocation(Boolean.parseBoolean(selfPausedGeoLocation));

        String othersPausedGeolocation = parser.getAttributeValue(null, "pauseother");
        response.setOthersPausedGeoLocation(Boolean.parseBoolean(othersPausedGeolocation));

        String anyLiveGeoFences = parser.getAttributeValue(null, "any");
        // The any and anyother attributes fill the live and other geolocation flags. Each read is
        // independent, so the order of these steps does not matter.
        response.setAnyLiveGeoLocation(Boolean.parseBoolean(anyLiveGeoFences));

        String anyOtherGeoFences = parser.getAttributeValue(null, "anyother");
        response.setAnyOtherGeoLocation(Boolean.parseBoolean(anyOtherGeoFences));
    }
}
