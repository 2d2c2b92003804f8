/*
 * Turns a push-notification settings reply into a GetPushNotificationSettingsResponse. doParse
 * creates an empty response and passes it, with the root tag name held in mXmlRootTag, to the
 * inherited parseResponse. The parseAttributes override adds three root attributes after the base
 * ones.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPushNotificationSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetPushNotificationSettingsResponseParser extends BaseResponseParser<GetPushNotificationSettingsResponse> {

    /**
     * Root element name given to parseResponse: gpnsr from the no-argument constructor, or any
     * name passed to the second constructor.
     */
    private String mXmlRootTag;

    public GetPushNotificationSettingsResponseParser() {
        mXmlRootTag = "gpnsr";
    }

    public GetPushNotificationSettingsResponseParser(String _XmlTag) {
        mXmlRootTag = _XmlTag;
    }

    @Override
    protected GetPushNotificationSettingsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetPushNotificationSettingsResponse response = new GetPushNotificationSettingsResponse();

        parseResponse(mXmlRootTag, response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetPushNotificationSettingsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // Boolean.parseBoolean returns false for a missing attribute (null) and for any text other
        // than true in any letter case.
        response.setSubscribedToPushNotifications(Boolean.parseBoolean(xpp.getAttributeValue(null, "stpn")));
        response.setPushNotificationsPaused(Boolean.parseBoolean(xpp.getAttributeValue(null, "pnp")));
        // Unlike the two flags, npb must be present: Integer.parseInt throws NumberFormatException
        // when it is absent or not a whole number.
        response.setNotificationsPausedBits(Integer.parseInt(xpp.getAttributeValue(null, "npb")));
    }
}
