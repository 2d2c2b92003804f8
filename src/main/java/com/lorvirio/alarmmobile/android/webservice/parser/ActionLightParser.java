/*
 * Builds one ActionLight from the attributes of the current start tag by layering three attribute
 * readers: SimpleActionParser's, then BaseActionParser's device fields through super, then the
 * light level, colour format and colour value.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionLightParser extends BaseActionParser<ActionLight> {

    @Override
    protected ActionLight doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ActionLight al = new ActionLight();

        new SimpleActionParser().parseAttributes(al, parser);
        parseAttributes(al, parser);

        return al;
    }

    @Override
    protected void parseAttributes(ActionLight response, XmlPullParser parser) throws IOException,
            XmlPullParserException {
        super.parseAttributes(response, parser);
        // ll becomes -1 when absent, and a present non-numeric value throws NumberFormatException.
        response.setLightLevel(Integer.parseInt(getAttributeValue(parser, null, "ll", -1)));

        response.setLightColorFormat(Integer.parseInt(getAttributeValue(parser, null, "cf", 0)));
        // The colour default depends on the format read just above, so cf must be parsed first. If
        // cf is absent it is 0, so a missing hc becomes "50"; with cf="1" a missing hc becomes
        // "#FFFFFF".
        String colorDefaultValue = response.getLightColorFormat() == 1 ? "#FFFFFF" : "50";
        response.setColorValue(getAttributeValue(parser, null, "hc", colorDefaultValue));
    }
}
