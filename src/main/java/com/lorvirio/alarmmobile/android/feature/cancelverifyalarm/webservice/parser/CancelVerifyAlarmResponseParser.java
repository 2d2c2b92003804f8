/*
 * Parses the reply to a cancel or verify command from a "cvar" root element, reusing the base
 * handling for the "cai" alarm node.
 */
package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cancelverifyalarm.webservice.response.CancelVerifyAlarmResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CancelVerifyAlarmResponseParser extends BaseCancelVerifyAlarmResponseParser<CancelVerifyAlarmResponse> {
    @Override
    protected CancelVerifyAlarmResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        CancelVerifyAlarmResponse response = new CancelVerifyAlarmResponse();
        parseResponse("cvar", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(CancelVerifyAlarmResponse response, XmlPullParser parser) {
        // Missing "sp" means no polling, and the request listener then takes its normal completion
        // path.
        response.setShouldPoll(getBoolean(parser, "sp", false));
    }
}
