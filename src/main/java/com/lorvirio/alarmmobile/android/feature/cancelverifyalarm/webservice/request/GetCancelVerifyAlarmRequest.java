/*
 * Builds a token-based request that asks the service whether an alarm is pending. It posts nothing
 * of its own and sends 0 where the cancel request sends a customer id.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser.GetCancelVerifyAlarmResponseParser;
import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Get any pending alarm.
 */
public class GetCancelVerifyAlarmRequest extends BaseTokenRequest<GetCancelVerifyAlarmResponse> {

    /**
     * Because the constructor is protected, only subclasses or code in this package can create
     * this request.
     */
    protected GetCancelVerifyAlarmRequest() {
        super(0);
    }

    @Override
    protected GetCancelVerifyAlarmResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Parsing goes to a dedicated parser that returns a GetCancelVerifyAlarmResponse holding
        // any pending alarm.
        return (new GetCancelVerifyAlarmResponseParser()).parse(parser);
    }

    @Override
    protected String getAction() {
        return "GetCancelVerifyAlarm";
    }
}
