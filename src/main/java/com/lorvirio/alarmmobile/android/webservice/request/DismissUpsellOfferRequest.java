/*
 * Dismisses an upsell offer, with a flag posted under PreventOfferTypeInFuture. Both values are
 * posted as text after the base token fields, and DismissUpsellOfferResponseParser reads the
 * reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DismissUpsellOfferResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.DismissUpsellOfferResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DismissUpsellOfferRequest extends BaseTokenRequest<DismissUpsellOfferResponse> {

    public DismissUpsellOfferRequest(int customerId, int upsellOfferId, boolean preventOfferFuture) {
        super(customerId);
        // For offer 42 with the flag set, the fields are UpsellOfferId=42 and
        // PreventOfferTypeInFuture=true.
        setPostData("UpsellOfferId", Integer.toString(upsellOfferId));
        setPostData("PreventOfferTypeInFuture", Boolean.toString(preventOfferFuture));
    }

    @Override
    protected String getAction() {
        return "DismissUpsellOffer";
    }

    @Override
    protected DismissUpsellOfferResponse doParseXml(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new DismissUpsellOfferResponseParser().parse(parser);
    }

}
