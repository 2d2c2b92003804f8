package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberParser;
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A request built to handle receiving a customer's (central station) command central phone number from their location.
 * 
 */
public class GetCSLocationPhoneNumberRequest extends BaseTokenRequest<GetCSLocationPhoneNumberResponse> {
    
    public GetCSLocationPhoneNumberRequest(final int customerId) {
        super(customerId);
    }
    
    /**
     * This overrides the base request so the call runs synchronously and not in the background.
     */
    @Override
    public boolean isSynchronous() {
        // This must be run synchronously
        return true;
    }
    
    @Override
    protected GetCSLocationPhoneNumberResponse doParseXml(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new GetCSLocationPhoneNumberParser().parse(parser);
    }

    @Override
    protected String getAction() {
        // The server action that returns the central station phone number for the customer's
        // location.
        return "GetCSLocationPhoneNumber";
    }

}
