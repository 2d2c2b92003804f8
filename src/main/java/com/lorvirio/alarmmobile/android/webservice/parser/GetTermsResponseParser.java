/*
 * Reads a gtr billing reply into a GetTermsResponse, taking the terms text from the tac attribute
 * in addition to the billing base parser's attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetTermsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTermsResponseParser extends BaseBillingResponseParser<GetTermsResponse> {

    @Override
    protected GetTermsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetTermsResponse response = new GetTermsResponse();

        parseResponse("gtr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetTermsResponse response, XmlPullParser xpp) {
        super.parseAttributes(response, xpp);

        // The helper is given an empty-string fallback for tac, unlike plain getAttributeValue
        // calls, which return null when the attribute is absent.
        response.setTermsAndConditions(getAttributeValue(xpp, null, "tac", ""));

    }
}
