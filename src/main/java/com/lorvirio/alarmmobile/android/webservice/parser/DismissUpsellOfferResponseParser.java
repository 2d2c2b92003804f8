/*
 * Parses the reply to dismissing an upsell offer. doParse creates a DismissUpsellOfferResponse and
 * lets the inherited parseResponse fill it under "duor", and parseAttributes adds the success flag
 * after the base attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DismissUpsellOfferResponseParser extends BaseResponseParser<DismissUpsellOfferResponse> {
    @Override
    protected DismissUpsellOfferResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
       DismissUpsellOfferResponse response = new DismissUpsellOfferResponse();

        parseResponse("duor", response, parser);

        return response;
    }

    @Override
    protected void parseAttributes(DismissUpsellOfferResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // The helper gets false as its fallback, and Boolean.parseBoolean turns only "true", in
        // any letter case, into true.
        response.setSuccess(Boolean.parseBoolean(getAttributeValue(parser, null, "s", false)));
    }
}
