/*
 * Reads one arming state and the set of options valid for it, using two attributes of a single
 * element. The integer state comes from "as", and "ao" holds the serialized options that
 * ArmingUtils decodes. doParse creates the result object and parseAttributes fills it.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithValidOptionsParser extends BaseParser<ArmingStateWithValidArmingOptions> {
    protected void parseAttributes(ArmingStateWithValidArmingOptions response, XmlPullParser parser) throws IOException, XmlPullParserException {
        // This line sits outside the try, so a missing or non-numeric "as" still throws and fails
        // the element.
        response.setArmingState(Integer.parseInt(parser.getAttributeValue(null, "as")));
        try {
            // An empty string is passed as the fallback value when "ao" is absent.
            response.setArmingOptions(ArmingUtils.deserializeArmingOptionsFromString(getAttributeValue(parser, null, "ao", "")));
        } catch (Exception e) {
            AlarmLogger.w(e, "Failed parsing arming options");
            // Any exception from decoding is logged as a warning and replaced by an empty set. A
            // malformed option string therefore leaves the element usable, with no options,
            // instead of aborting the parse.
            response.setArmingOptions(new HashSet<>());
        }
    }

    @Override
    protected ArmingStateWithValidArmingOptions doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArmingStateWithValidArmingOptions armingStateWithValidArmingOptions = new ArmingStateWithValidArmingOptions();
        parseAttributes(armingStateWithValidArmingOptions, parser);
        return armingStateWithValidArmingOptions;
    }
}
