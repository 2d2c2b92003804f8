/*
 * Parses the reply to an arming command for partitions, whose root element is "sacfpr". doParse
 * hands that name to parseResponse. The override keeps the base attributes and adds a success flag
 * and an error message.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.SendArmingCommandForPartitionsResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendArmingCommandForPartitionsResponseParser extends BaseResponseParser<SendArmingCommandForPartitionsResponse> {
    @Override
    protected SendArmingCommandForPartitionsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        SendArmingCommandForPartitionsResponse response = new SendArmingCommandForPartitionsResponse();
        parseResponse("sacfpr", response, parser);
        return response;
    }

    @Override
    protected void parseAttributes(SendArmingCommandForPartitionsResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // false is given as the fallback for "s", and "" is given as the fallback for "em".
        response.setSuccess(getBoolean(parser, "s", false));
        response.setErrorMessage(getString(parser, "em", ""));
    }
}
