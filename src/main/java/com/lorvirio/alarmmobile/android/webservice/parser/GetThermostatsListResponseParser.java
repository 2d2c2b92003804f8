/*
 * Reads a gtlr reply into a GetThermostatsListResponse whose content lies entirely in child
 * elements. tl holds the thermostat items and rtsl holds the remote temperature sensor items, and
 * each is read by its own list parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetThermostatsListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetThermostatsListResponseParser extends BaseResponseParser<GetThermostatsListResponse> {

    @Override
    protected GetThermostatsListResponse doParse(XmlPullParser xpp) throws XmlPullParserException, IOException {
        GetThermostatsListResponse response = new GetThermostatsListResponse();

        parseResponse("gtlr", response, xpp);
        return response;
    }

    @Override
    protected void parseAttributes(GetThermostatsListResponse response, XmlPullParser xpp) {
        // No attributes beyond the base ones; the override only forwards to super.
        super.parseAttributes(response, xpp);

    }

    @Override
    protected void parseInnerNode(String s, GetThermostatsListResponse response, XmlPullParser xpp) throws IOException, XmlPullParserException {
        switch (s) {
            // GetTransactionHistoryParser also uses tl, but for a transaction list. What a child
            // name means therefore depends on which response parser is reading it.
            case "tl":
                response.setThermostatsList(new ThermostatItemListParser().parse(xpp));
                break;
            case "rtsl":
                response.setRemoteTemperatureSensorsList(new RemoteTemperatureSensorItemListParser().parse(xpp));
                break;
            default:
                super.parseInnerNode(s, response, xpp);
                break;
        }
    }
}
