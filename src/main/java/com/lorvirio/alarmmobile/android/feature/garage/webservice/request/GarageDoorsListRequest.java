/*
 * Token request for a customer's garage door list, sent under the action name "GetGarageDoorList".
 * Its XML reply is decoded by GarageDoorsListResponseParser into a GetGarageDoorsListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.request;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.parser.GarageDoorsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorsListRequest extends BaseTokenRequest<GetGarageDoorsListResponse> {
    public GarageDoorsListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetGarageDoorsListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GarageDoorsListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetGarageDoorList";
    }
}
