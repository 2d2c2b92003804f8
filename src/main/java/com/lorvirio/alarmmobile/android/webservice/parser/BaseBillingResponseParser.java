/*
 * Adds the billing success flag and error message to the base response fields for billing replies.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseBillingResponse;

import org.xmlpull.v1.XmlPullParser;

public abstract class BaseBillingResponseParser<T extends BaseBillingResponse> extends BaseResponseParser<T> {

    @Override
    protected void parseAttributes(T response, XmlPullParser parser) {
        super.parseAttributes(response, parser);

        response.setSuccess(getBoolean(parser, "s", false));
        // s absent gives false and em absent gives an empty string.
        response.setErrorMessage(getString(parser, "em", ""));
    }
}
