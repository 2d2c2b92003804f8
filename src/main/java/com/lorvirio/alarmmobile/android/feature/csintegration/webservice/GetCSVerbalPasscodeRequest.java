/*
 * Builds the token request for the verbal passcode settings action and parses its XML reply with
 * GetCSVerbalPasscodeParser into a GetCSVerbalPasscodeResponse.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSVerbalPasscodeRequest extends BaseTokenRequest<GetCSVerbalPasscodeResponse> {

    /**
     * Creates a request for the verbal passcode settings.
     *
     * @param customerId The customer ID.
     */
    public GetCSVerbalPasscodeRequest(int customerId) {
        super(customerId);
    }

    @Override
    protected GetCSVerbalPasscodeResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCSVerbalPasscodeParser getCSVerbalPasscodeParser = new GetCSVerbalPasscodeParser();
        return getCSVerbalPasscodeParser.parse(parser);
    }

    @Override
    protected String getAction() {
        // This action name picks the service call that the request targets.
        return "GetVerbalPasscodeSettings";
    }
}
