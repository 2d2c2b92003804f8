/*
 * Builds the reply to a combined add/edit payment method and set-autopay call. It hands the root
 * name aepmasapr to parseResponse and extends the billing attribute reader with one flag for each
 * step.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.AddEditPaymentMethodWithSetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AddEditPaymentMethodWithSetAutoPayResponseParser
        extends BaseBillingResponseParser<AddEditPaymentMethodWithSetAutoPayResponse> {
    @Override
    protected AddEditPaymentMethodWithSetAutoPayResponse doParse(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        AddEditPaymentMethodWithSetAutoPayResponse response = new AddEditPaymentMethodWithSetAutoPayResponse();
        parseResponse("aepmasapr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(AddEditPaymentMethodWithSetAutoPayResponse response, XmlPullParser parser) {
        // super sets the overall success flag and error message before the two per-step flags.
        super.parseAttributes(response, parser);

        // Each flag defaults to false when absent, so a missing flag reads as that step failing.
        response.setAddEditPaymentMethodSuccess(getBoolean(parser, "aepms", false));
        response.setSetAutoPaySuccess(getBoolean(parser, "saps", false));
    }

}
