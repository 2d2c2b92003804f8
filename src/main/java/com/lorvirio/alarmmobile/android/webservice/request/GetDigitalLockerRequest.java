/*
 * Requests the customer's digital locker items from the GetDigitalLockerItems action and parses
 * the XML reply with GetDigitalLockerResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetDigitalLockerResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDigitalLockerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDigitalLockerRequest extends BaseTokenRequest<GetDigitalLockerResponse> {

    public GetDigitalLockerRequest(final int customerId) {
        super(customerId);
    }

    @Override
    protected GetDigitalLockerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetDigitalLockerResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // The server action is named GetDigitalLockerItems, which differs from the class name, so
        // a search for this call must use this string.
        return "GetDigitalLockerItems";
    }
}
