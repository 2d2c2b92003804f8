/*
 * Builds a token-based request for the GetCarsList action and parses the XML reply with
 * GetCarsListResponseParser into a GetCarsListResponse. One constructor adds a ForceUpdate flag.
 * The other adds nothing beyond what the base constructor sets from the customer id.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetCarsListResponseParser;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.GetCarsListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCarsListRequest extends BaseTokenRequest<GetCarsListResponse> {

    public GetCarsListRequest(int customerId, boolean forceUpdate) {
        super(customerId);
        // Boolean.toString gives exactly "true" or "false" as the ForceUpdate value.
        setPostData("ForceUpdate", Boolean.toString(forceUpdate));
    }

    /**
     * No ForceUpdate entry is added here, so the post data holds only what the base class puts in
     * it.
     */
    public GetCarsListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetCarsListResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        return new GetCarsListResponseParser().parse(xmlParser);
    }

    @Override
    protected String getAction() {
        return "GetCarsList";
    }
}
