/*
 * Builds one LightItem from the attributes of the current element. doParse creates the item and
 * parseAttributes copies identity, dimming, on-state, color-control capabilities and color values
 * onto it. It then marks the item's light state as not yet set.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightItemParser extends BaseParser<LightItem> {
    @Override
    protected LightItem doParse(XmlPullParser p) throws XmlPullParserException, IOException {
        LightItem response = new LightItem();
        parseAttributes(response, p);
        return response;
    }

    /**
     * Each value is read with getAttributeValue and a fallback, then converted with
     * Integer.parseInt or Boolean.parseBoolean as needed. lid falls back to -2, while lst and lc
     * fall back to -1.
     */
    protected void parseAttributes(LightItem response, XmlPullParser p) {
        response.setLightId(Integer.parseInt(getAttributeValue(p, null, "lid", -2)));
        response.setLightName(getAttributeValue(p, null, "name", null));
        response.setSupportsDimming(Boolean.parseBoolean(getAttributeValue(p, null, "sd", null)));
        // ll and lcf are passed null rather than a number, so parseInt succeeds only when the
        // element carries them as integers.
        response.setLightLevel(Integer.parseInt(getAttributeValue(p, null, "ll", null)));
        response.setHasStatus(Boolean.parseBoolean(getAttributeValue(p, null, "hs", null)));
        response.setLightOnState(Boolean.parseBoolean(getAttributeValue(p, null, "los", false)));

        response.setLightSubType(Integer.parseInt(getAttributeValue(p, null, "lst", -1)));
        response.setIsPushButton(Boolean.parseBoolean(getAttributeValue(p, null, "ipb", false)));
        response.setLastCommand(Integer.parseInt(getAttributeValue(p, null, "lc", -1)));
        response.setSupportsColorControl(Boolean.parseBoolean(getAttributeValue(p, null, "scc", false)));
        response.setSupportsRGBColorControl(Boolean.parseBoolean(getAttributeValue(p, null, "rgbcc", false)));
        response.setSupportsWhiteLightColorControl(Boolean.parseBoolean(getAttributeValue(p, null, "wcc", false)));

        // hcc and rgbp are kept as raw strings with null fallbacks. Any decoding of the color code
        // or preset history is left to LightItem.
        response.setHexStringColorCode(getAttributeValue(p, null, "hcc", null));
        response.setKelvinPercentage(Integer.parseInt(getAttributeValue(p, null, "kp", 0)));
        response.setLightColorFormat(Integer.parseInt(getAttributeValue(p, null, "lcf", null)));
        response.setRGBPresetHistory(getAttributeValue(p, null, "rgbp", null));
        response.setShowDimmerIfSupported(Boolean.parseBoolean(getAttributeValue(p, null, "sdis", false)));

        // Every freshly parsed item starts with its light-state-set flag false, whatever the
        // attributes say.
        response.setLightStateSet(false);
    }
}
