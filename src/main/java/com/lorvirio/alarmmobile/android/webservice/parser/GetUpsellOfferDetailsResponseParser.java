/*
 * Builds a GetUpsellOfferDetailsResponse from a guodr root element. It adds no attributes of its
 * own and reads one uoi child into the upsell offer item, leaving any other child to the base
 * parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetUpsellOfferDetailsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetUpsellOfferDetailsResponseParser extends BaseResponseParser<GetUpsellOfferDetailsResponse> {

    @Override
    protected GetUpsellOfferDetailsResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetUpsellOfferDetailsResponse response = new GetUpsellOfferDetailsResponse();

        parseResponse("guodr", response, xpp);
        return response;
    }

    @Override
    protected void parseInnerNode(String s, GetUpsellOfferDetailsResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            // A new UpsellOfferItemParser is created for each uoi element and is handed the shared
            // pull parser, so it reads from the current position in the stream.
            case "uoi":
                response.setUpsellOfferItem(new UpsellOfferItemParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
