/*
 * Parses a list of "aswio" elements into ArmingStateWithInvalidArmingOptions objects.
 * ArrayListParser drives the iteration, and each element is delegated to
 * ArmingStateWithInvalidOptionsParser.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithInvalidArmingOptions;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithInvalidOptionsListParser extends ArrayListParser<ArmingStateWithInvalidArmingOptions> {
    @Override
    protected String getListElementName() {
        return "aswio";
    }

    @Override
    protected ArmingStateWithInvalidArmingOptions doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new element parser is built for each item, so no state carries from one item to the
        // next.
        return new ArmingStateWithInvalidOptionsParser().parse(parser);
    }
}
