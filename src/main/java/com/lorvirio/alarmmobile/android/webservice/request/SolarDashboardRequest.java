/*
 * Builds a call whose action name carries a "Get" prefix that the class name lacks. The token base
 * takes the customer id and no other fields are added. The overrides give the action and a fresh
 * GetSolarDashboardResponseParser for each reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetSolarDashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetSolarDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the solar production summary of a customer.
 */
public class SolarDashboardRequest extends BaseTokenRequest<GetSolarDashboardResponse> {

    public SolarDashboardRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetSolarDashboardResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetSolarDashboardResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetSolarDashboard";
    }
}
