/*
 * Posts the "GetDashboard" action with only the customer data the token request base adds, and
 * parses the reply with DashboardResponseParser into a GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.DashboardResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the dashboard of a customer: its cards and the data they show.
 */
public class DashboardRequest extends BaseTokenRequest<GetDashboardResponse> {

    public DashboardRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetDashboardResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is created for each response.
        return new DashboardResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetDashboard";
    }
}
