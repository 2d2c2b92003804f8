/*
 * Requests the customer's action sets. The constructor adds no fields beyond those the base token
 * request sets, and each reply is parsed by a new GetActionSetsResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.GetActionSetsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetActionSetsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetsRequest extends BaseTokenRequest<GetActionSetsResponse> {

    public ActionSetsRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected String getAction() {
        return "GetActionSets";
    }

    @Override
    protected GetActionSetsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetActionSetsResponseParser().parse(parser);
    }
}
