/*
 * Reads one upsell offer from the attributes of the current element. doParse only reads attributes
 * and does not advance the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.UpsellOfferItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UpsellOfferItemParser extends BaseParser<UpsellOfferItem> {

    @Override
    protected UpsellOfferItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        UpsellOfferItem response = new UpsellOfferItem();

        parseAttributes(response, parser);

        return response;
    }

    protected void parseAttributes(UpsellOfferItem response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // The attribute read is given -1 as its fallback, and Integer.parseInt turns the result
        // into the offer id. A value that is present but not numeric makes parseInt throw.
        response.setUpsellOfferId(Integer.parseInt(getAttributeValue(parser, null, "uoid", -1)));
        // Header and body text fall back to empty text when uoht or uobt is not supplied.
        response.setUpsellOfferHeaderText(getAttributeValue(parser, null, "uoht", ""));
        response.setUpsellOfferBodyText(getAttributeValue(parser, null, "uobt", ""));
    }
}
