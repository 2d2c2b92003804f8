/*
 * Parses the garage door list response under the root element "gdlr". Base response parsing
 * handles common content, and the "gdil" child is turned into the list of door items.
 */
package com.lorvirio.alarmmobile.android.feature.garage.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.garage.webservice.response.GetGarageDoorsListResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GarageDoorsListResponseParser extends BaseResponseParser<GetGarageDoorsListResponse> {
    @Override
    protected GetGarageDoorsListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetGarageDoorsListResponse response = new GetGarageDoorsListResponse();
        parseResponse("gdlr", response, parser);
        return response;
    }

    /**
     * This override only delegates, so the response carries no attributes beyond those the base
     * class reads.
     */
    @Override
    protected void parseAttributes(GetGarageDoorsListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
    }

    @Override
    protected void parseInnerNode(String tag, GetGarageDoorsListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (tag) {
            case "gdil":
                // The default list parser is used, so the items are expected as "gdi" elements.
                response.setGarageDoorsList(new GarageDoorItemListParser().parse(parser));
                break;
            default:
                // Any other tag falls through to the base handling.
                super.parseInnerNode(tag, response, parser);
                break;
        }
    }
}
