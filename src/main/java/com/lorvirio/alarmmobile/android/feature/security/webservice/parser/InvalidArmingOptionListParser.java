/*
 * Parses a list of "iao" elements into InvalidArmingOption objects. SetParser drives the
 * iteration, and each element is read by a new InvalidArmingOptionParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.InvalidArmingOption;
import com.lorvirio.alarmmobile.android.webservice.parser.SetParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InvalidArmingOptionListParser extends SetParser<InvalidArmingOption> {
    @Override
    protected String getListElementName() {
        return "iao";
    }

    @Override
    protected InvalidArmingOption doParseListElement(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        return new InvalidArmingOptionParser().parse(parser);
    }
}
