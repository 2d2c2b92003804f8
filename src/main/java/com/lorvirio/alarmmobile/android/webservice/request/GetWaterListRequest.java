/*
 * Builds a GetWaterList call that sends only what the token base sets from the customer id, adding
 * no fields. The overrides give the action name and a fresh WaterListResponseParser for each
 * reply, so every doParseXml call starts from new parser state.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.WaterListResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWaterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Gets the water sensors, valves and sump pumps of a customer.
 */
public class GetWaterListRequest extends BaseTokenRequest<GetWaterListResponse> {

    public GetWaterListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetWaterListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new WaterListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetWaterList";
    }
}
