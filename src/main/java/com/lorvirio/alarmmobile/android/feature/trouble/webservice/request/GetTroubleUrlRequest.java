/*
 * Builds the GetTroubleUrl web service call for a customer. The device id and trouble type travel
 * as post fields, and the XML reply is parsed by GetTroubleUrlResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.request;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser.GetTroubleUrlResponseParser;
import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.GetTroubleUrlResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTroubleUrlRequest extends BaseTokenRequest<GetTroubleUrlResponse> {

    public GetTroubleUrlRequest(int customerId, int deviceId, int troubleType) {
        super(customerId);
        // Both ids are sent as decimal text, so device 42 is posted as "42".
        setPostData("DeviceId", Integer.toString(deviceId));
        setPostData("TroubleType", Integer.toString(troubleType));
    }

    @Override
    protected String getAction() {
        return "GetTroubleUrl";
    }

    @Override
    protected GetTroubleUrlResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException {

        GetTroubleUrlResponseParser parser = new GetTroubleUrlResponseParser();
        // The cast narrows the result of parse to the response type this request declares.
        return (GetTroubleUrlResponse) parser.parse(xpp);
    }
}
