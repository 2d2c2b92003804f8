/*
 * Parses the current cancel/verify alarm state from a "gcvar" root element, with the "cai" alarm
 * node read by the shared base parser.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.GetCancelVerifyAlarmResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCancelVerifyAlarmResponseParser extends BaseCancelVerifyAlarmResponseParser<GetCancelVerifyAlarmResponse> {
    @Override
    protected GetCancelVerifyAlarmResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetCancelVerifyAlarmResponse response = new GetCancelVerifyAlarmResponse();
        parseResponse("gcvar", response, parser);
        return response;
    }
}
