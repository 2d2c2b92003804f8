/*
 * Reads one arming state together with its invalid option combinations. doParse creates the result
 * and parseAttributes fills it. It first reads the integer state from the "as" attribute, then
 * walks the children and hands an "iaol" list to InvalidArmingOptionListParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithInvalidOptionsParser extends BaseParser<ArmingStateWithInvalidArmingOptions> {
    protected void parseAttributes(ArmingStateWithInvalidArmingOptions response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // A missing or non-numeric "as" makes parseInt throw, which fails the whole element.
        response.setArmingState(Integer.parseInt(parser.getAttributeValue(null, "as")));

        int outerDepth = parser.getDepth();
        int type;

        // Loops until the END_TAG at this element's own depth. End tags of deeper children do not
        // stop it, and child tags other than "iaol" are ignored.
        while((type = parser.nextTag())!= XmlPullParser.END_TAG || parser.getDepth() != outerDepth) {
            if(type == XmlPullParser.START_TAG) {
                if(parser.getName().equals("iaol")) {
                    response.setInvalidOptions(new InvalidArmingOptionListParser().parse(parser));
                }
            }
        }
    }

    @Override
    protected ArmingStateWithInvalidArmingOptions doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArmingStateWithInvalidArmingOptions armingStateWithInvalidArmingOptions = new ArmingStateWithInvalidArmingOptions();
        // The object must exist before parseAttributes runs, because that method only fills in the
        // instance it is given.
        parseAttributes(armingStateWithInvalidArmingOptions, parser);
        return armingStateWithInvalidArmingOptions;
    }
}
