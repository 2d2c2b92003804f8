/*
 * Parses the security system list response, whose root element is "sslr". doParse passes that root
 * name to parseResponse. The overrides below add the required panel type attribute and route child
 * nodes: "asl" goes to ArmingStateItemListParser and "ssil" to ActiveSensorStatusItemListParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.webservice.response.GetSecuritySystemListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.ActiveSensorStatusItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SecuritySystemListResponseParser extends BaseResponseParser<GetSecuritySystemListResponse> {
    @Override
    protected GetSecuritySystemListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetSecuritySystemListResponse response = new GetSecuritySystemListResponse();
        parseResponse("sslr", response, parser);
        return response;
    }
    
    @Override
    protected void parseAttributes(GetSecuritySystemListResponse response, XmlPullParser parser) {
        // The base attributes are read first, and the panel type is then added on top of them.
        super.parseAttributes(response, parser);
        // parseInt throws if "pt" is missing or not numeric, so the response only parses when a
        // panel type is present.
        response.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
    }

    @Override
    protected void parseInnerNode(String name, GetSecuritySystemListResponse response,
                                  XmlPullParser parser) throws IOException, XmlPullParserException {
        // A new list parser is built for each matching child node.
        switch (name) {
        case "asl":
            ArmingStateItemListParser armingStateItemListParser = new ArmingStateItemListParser();
            response.setArmingStateItems(armingStateItemListParser.parse(parser));
            break;
        case "ssil":
            ActiveSensorStatusItemListParser statusItemListParser = new ActiveSensorStatusItemListParser();
            response.setActiveSensors(statusItemListParser.parse(parser));
            break;
        // Unrecognised child names fall through to the base parser rather than being dropped here.
        default:
            super.parseInnerNode(name, response, parser);
            break;
        }
    }
}
