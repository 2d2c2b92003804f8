/*
 * Reads one invalid option combination from the serialized "v" attribute, using ArmingUtils to
 * decode it. doParse creates the object and parseAttributes fills it. Decoding failures are
 * contained so that one bad value does not abort the surrounding list.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.feature.security.util.ArmingUtils;
import com.lorvirio.alarmmobile.android.util.AlarmLogger;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;
import java.util.HashSet;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvalidArmingOptionParser extends BaseParser<InvalidArmingOption> {
    protected void parseAttributes(InvalidArmingOption response, XmlPullParser parser) throws IOException, XmlPullParserException {
        try {
            // An empty string is passed as the fallback value when "v" is absent.
            response.setInvalidOption(ArmingUtils.deserializeArmingOptionsFromString(getAttributeValue(parser, null, "v", "")));
        } catch (Exception e) {
            AlarmLogger.w(e, "Failed parsing invalid arming option combinations");
            // Any decoding exception is logged and replaced by an empty set, so the combination
            // still appears but holds no options.
            response.setInvalidOption(new HashSet<>());
        }
    }

    @Override
    protected InvalidArmingOption doParse(XmlPullParser parser) throws XmlPullParserException, IOException {
        InvalidArmingOption response = new InvalidArmingOption();

        parseAttributes(response, parser);

        return response;
    }
}
