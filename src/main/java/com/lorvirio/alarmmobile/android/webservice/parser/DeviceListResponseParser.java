/*
 * Builds a GetDeviceListResponse. doParse hands a new response to the inherited parseResponse
 * under "dlr". parseAttributes reads panel type, unit description and time zone after the base
 * attributes, and parseInnerNode turns a "dl" child into the device list, leaving other children
 * to the base class.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDeviceListResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceListResponseParser extends BaseResponseParser<GetDeviceListResponse> {

    @Override
    protected GetDeviceListResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        GetDeviceListResponse result = new GetDeviceListResponse();

        parseResponse("dlr", result, parser);

        return result;
    }

    @Override
    protected void parseAttributes(GetDeviceListResponse response, XmlPullParser parser) {
        super.parseAttributes(response, parser);
        // Integer.parseInt throws NumberFormatException if "pt" is missing or not numeric, while
        // the two string attributes below become null when absent.
        response.setPanelType(Integer.parseInt(parser.getAttributeValue(null, "pt")));
        response.setUnitDescription(parser.getAttributeValue(null, "ud"));
        response.setZoneInfoTimeZone(parser.getAttributeValue(null, "zitz"));
    }

    @Override
    protected void parseInnerNode(String name, GetDeviceListResponse response, XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (name) {
            // Only "dl" is handled here, and one DeviceItemListParser reads the whole list from
            // the same pull parser.
            case "dl":
                response.setDeviceList(new DeviceItemListParser().parse(parser));
                break;
            default:
                super.parseInnerNode(name, response, parser);
                break;
        }
    }
}
