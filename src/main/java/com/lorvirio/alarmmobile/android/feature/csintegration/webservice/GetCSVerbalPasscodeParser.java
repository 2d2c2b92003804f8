/*
 * Reads a verbal passcode settings response into a GetCSVerbalPasscodeResponse by running the base
 * attribute parsing and then reading the i attribute as the instruction list.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseCentralStationResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCSVerbalPasscodeParser extends BaseCentralStationResponseParser<GetCSVerbalPasscodeResponse> {
    @Override
    protected GetCSVerbalPasscodeResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {

        GetCSVerbalPasscodeResponse verbalPasscode = new GetCSVerbalPasscodeResponse();

        parseAttributes(verbalPasscode, parser);
        return verbalPasscode;
    }

    @Override
    protected void parseAttributes(GetCSVerbalPasscodeResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // A missing i attribute becomes an empty string, which the response turns into an empty
        // list.
        response.setInstructions(getString(parser, "i", ""));
    }
}
