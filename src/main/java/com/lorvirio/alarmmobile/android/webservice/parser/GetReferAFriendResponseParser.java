/*
 * Maps a reply whose root element is grafr onto a GetReferAFriendResponse, copying five string
 * attributes after the base response attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetReferAFriendResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetReferAFriendResponseParser extends BaseResponseParser<GetReferAFriendResponse> {

    @Override
    protected GetReferAFriendResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetReferAFriendResponse response = new GetReferAFriendResponse();

        parseResponse("grafr", response, xpp);

        return response;
    }

    @Override
    protected void parseAttributes(GetReferAFriendResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // Values are stored as raw strings. XmlPullParser.getAttributeValue returns null for an
        // absent attribute, so any of these five fields may end up null.
        response.setDealerImage(xpp.getAttributeValue(null, "di"));
        response.setEmailMessage(xpp.getAttributeValue(null, "em"));
        response.setEmailSubject(xpp.getAttributeValue(null, "es"));
        response.setFeaturePageTitle(xpp.getAttributeValue(null, "fpt"));
        response.setFeaturePageMessage(xpp.getAttributeValue(null, "fpm"));
    }
}
