/*
 * Parses a "gpmlr" power-meter list response via BaseResponseParser.parseResponse. An inner "l"
 * element is routed to MeterListItemListParser, and any other inner element is left to the base
 * class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerMeterListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeterListResponseParser extends BaseResponseParser<GetPowerMeterListResponse> {
    @Override
    protected GetPowerMeterListResponse doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        GetPowerMeterListResponse response = new GetPowerMeterListResponse();
        parseResponse("gpmlr", response, p);
        return response;
    }

    /**
     * Adds nothing to the base attribute handling.
     */
    @Override
    protected void parseAttributes(GetPowerMeterListResponse response, XmlPullParser p) {
        super.parseAttributes(response, p);
    }

    @Override
    protected void parseInnerNode(String name, GetPowerMeterListResponse response, XmlPullParser p) throws IOException, XmlPullParserException {
        // Only "l" is handled here. Every other name is passed to super.parseInnerNode so the base
        // class keeps handling its own inner elements.
        switch (name) {
            case "l":
                response.setMeterList(new MeterListItemListParser().parse(p));
                break;
            default:
                super.parseInnerNode(name, response, p);
                break;
        }
    }
}
