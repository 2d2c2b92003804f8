/*
 * Reads a location phone number response rooted at gcslphr into a
 * GetCSLocationPhoneNumberResponse. doParse runs the inherited parseResponse and then
 * parseAttributes, which adds the required phone number count and the phone number list to the
 * base attributes.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSLocationPhoneNumberParser extends BaseCentralStationResponseParser<GetCSLocationPhoneNumberResponse> {

    @Override
    protected GetCSLocationPhoneNumberResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCSLocationPhoneNumberResponse response = new GetCSLocationPhoneNumberResponse();

        parseResponse("gcslphr", response, parser);
        parseAttributes(response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(GetCSLocationPhoneNumberResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        // rnpn defaults to 1 when absent; pns defaults to an empty string, which the response
        // turns into an empty list.
        response.setRequiredNumberOfPhoneNumbers(getInteger(parser, "rnpn", 1));
        response.setLocationPhoneNumbers(getString(parser, "pns", ""));
    }
}
