/*
 * Parses an "otpwaepmasapr" billing response through BaseBillingResponseParser's parseResponse
 * flow. It adds the outcome of the one-time payment, the payment-method add/edit and the auto-pay
 * setting to the base billing attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.OneTimePayWithAddEditPayMethAndSetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OneTimePayWithAddEditPayMethAndSetAutoPayResponseParser extends BaseBillingResponseParser<OneTimePayWithAddEditPayMethAndSetAutoPayResponse> {
    @Override
    protected OneTimePayWithAddEditPayMethAndSetAutoPayResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        OneTimePayWithAddEditPayMethAndSetAutoPayResponse response = new OneTimePayWithAddEditPayMethAndSetAutoPayResponse();
        parseResponse("otpwaepmasapr", response, p);
        return response;
    }

    @Override
    protected void parseAttributes(OneTimePayWithAddEditPayMethAndSetAutoPayResponse response, XmlPullParser p) {
        // Base billing attributes are read first. The three success flags each get a false
        // fallback, and the transaction id gets an empty string.
        super.parseAttributes(response, p);

        response.setOneTimePaymentSuccess(getBoolean(p, "otps", false));
        // The amount paid is kept as a string with a "0" fallback and is not parsed into a number.
        response.setAmountPaid(getString(p, "ap", "0"));
        response.setTransactionId(getString(p, "ti", ""));
        response.setAddEditPaymentMethodSuccess(getBoolean(p, "aepms", false));
        response.setSetAutoPaySuccess(getBoolean(p, "saps", false));
    }
}
