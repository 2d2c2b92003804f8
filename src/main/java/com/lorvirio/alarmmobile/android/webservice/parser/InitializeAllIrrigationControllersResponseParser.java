/*
 * Parses an iaicr reply into an InitializeAllIrrigationControllersResponse using only the base
 * parser's handling. It overrides neither the attribute hook nor the child-element hook, so the
 * result holds only what the base parser fills in.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllIrrigationControllersResponseParser extends BaseResponseParser<InitializeAllIrrigationControllersResponse> {

    @Override
    protected InitializeAllIrrigationControllersResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        InitializeAllIrrigationControllersResponse response = new InitializeAllIrrigationControllersResponse();

        parseResponse("iaicr", response, xpp);
        return response;
    }
}
