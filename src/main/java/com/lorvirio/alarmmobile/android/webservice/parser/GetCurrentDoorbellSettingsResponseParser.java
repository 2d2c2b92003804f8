/*
 * Fills a GetCurrentDoorbellSettingsResponse from the "gcdsr" reply. Scalar settings come from
 * root attributes, with numbers and booleans parsed from text and defaults used for absent ones.
 * Two child lists, "ocll" and "mtll", supply integer lists of outdoor chime levels and motion
 * threshold levels.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetCurrentDoorbellSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetCurrentDoorbellSettingsResponseParser extends BaseResponseParser<GetCurrentDoorbellSettingsResponse> {

    @Override
    protected GetCurrentDoorbellSettingsResponse doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final GetCurrentDoorbellSettingsResponse response = new GetCurrentDoorbellSettingsResponse();
        parseResponse("gcdsr", response, parser);
        return response;
    }
    
    @Override
    protected void parseAttributes(final GetCurrentDoorbellSettingsResponse response, final XmlPullParser parser){
        super.parseAttributes(response, parser);
        response.setDeviceName(getAttributeValue(parser,null,"dn", ""));
        // LED defaults are intensity 100, minimum 0 and maximum 100. Integer.parseInt throws
        // NumberFormatException if any of these attributes holds non-numeric text.
        response.setLedIntensity(Integer.parseInt(getAttributeValue(parser,null,"ledi", 100)));
        response.setLedMin(Integer.parseInt(getAttributeValue(parser,null,"ledmn",  0)));
        response.setLedMax(Integer.parseInt(getAttributeValue(parser,null,"ledmx",  100)));
        // Boolean.parseBoolean is true only for a case-insensitive "true", so other text such as
        // "1" reads as false.
        response.setLedOn(Boolean.parseBoolean(getAttributeValue(parser,null,"ledo", false)));
        // The color is kept as text, defaulting to "#FFFFFF".
        response.setLedColor(getAttributeValue(parser,null,"ledc", "#FFFFFF"));
        response.setIndoorChime(Boolean.parseBoolean(getAttributeValue(parser,null,"ic", false)));
        response.setDeviceChime(Boolean.parseBoolean(getAttributeValue(parser,null,"dc", false)));
        // Both current levels default to 2 when their attributes are absent.
        response.setCurrentOutdoorChimeLevel(Integer.parseInt(getAttributeValue(parser, null, "ocl", 2)));
        response.setCurrentMotionThresholdLevel(Integer.parseInt(getAttributeValue(parser, null, "mtl", 2)));
    }

    @Override
    protected void parseInnerNode(final String currentNode, final GetCurrentDoorbellSettingsResponse response, final XmlPullParser parser) throws IOException, XmlPullParserException {
        switch (currentNode) {
            case "ocll":
                // IntegerListParser is given the item element name, "ocli" or "mtli", so each list
                // reads only its own items.
                response.setOutdoorChimeLevelsList(new IntegerListParser("ocli").parse(parser));
                break;
            case "mtll":
                response.setMotionThresholdLevelsList(new IntegerListParser("mtli").parse(parser));
                break;
            default:
                super.parseInnerNode(currentNode, response, parser);
        }
    }
}
