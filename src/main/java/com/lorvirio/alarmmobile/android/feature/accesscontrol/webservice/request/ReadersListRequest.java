/*
 * Builds the token-authenticated GetAccessControlReadersList call for a customer and adds no post
 * data of its own. Each parse of its XML reply uses a new ReadersListResponseParser and yields a
 * GetReadersListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.request;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.parser.ReadersListResponseParser;
import com.lorvirio.alarmmobile.android.feature.accesscontrol.webservice.response.GetReadersListResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReadersListRequest extends BaseTokenRequest<GetReadersListResponse> {

    public ReadersListRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetReadersListResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ReadersListResponseParser().parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetAccessControlReadersList";
    }
}
