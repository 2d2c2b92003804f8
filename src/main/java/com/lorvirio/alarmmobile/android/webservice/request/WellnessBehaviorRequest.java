/*
 * Builds a GetWellnessBehavior call that carries only what the token base sets from the customer
 * id; unlike WellnessActivityRequest, it sends no date. The overrides supply the action name and a
 * fresh parser for each reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.WellnessBehaviorResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWellnessBehaviorResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the wellness behavior summary of a customer.
 */
public class WellnessBehaviorRequest extends BaseTokenRequest<GetWellnessBehaviorResponse> {

    public WellnessBehaviorRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetWellnessBehaviorResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WellnessBehaviorResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWellnessBehavior";
    }
}
