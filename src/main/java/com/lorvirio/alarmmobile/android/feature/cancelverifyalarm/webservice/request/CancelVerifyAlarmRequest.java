/*
 * Builds a token-based web-service request that cancels or verifies a customer's pending alarm.
 * The constructor stores the choice as post data, and the two overrides supply the action name and
 * the XML parsing for the BaseTokenRequest base class.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.CancelVerifyAlarmResponseParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Cancel or verify a pending alarm.
 */
public class CancelVerifyAlarmRequest extends BaseTokenRequest<CancelVerifyAlarmResponse> {

    public CancelVerifyAlarmRequest(int customerId, boolean isVerify) {
        super(customerId);
        // The flag is sent as the text "true" or "false" under the IsVerify key.
        setPostData("IsVerify", Boolean.toString(isVerify));
    }

    @Override
    protected CancelVerifyAlarmResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser is made on each call, so no parser state carries over between responses.
        return (new CancelVerifyAlarmResponseParser()).parse(parser);
    }

    @Override
    protected String getAction() {
        return "CancelVerifyAlarm";
    }
}
