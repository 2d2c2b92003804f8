/*
 * Parses a list of "aswvo" elements into ArmingStateWithValidArmingOptions objects.
 * ArrayListParser handles the iteration, and ArmingStateWithValidOptionsParser handles each
 * element.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateWithValidArmingOptions;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ArmingStateWithValidOptionsListParser extends ArrayListParser<ArmingStateWithValidArmingOptions> {
    @Override
    protected String getListElementName() {
        return "aswvo";
    }

    @Override
    protected ArmingStateWithValidArmingOptions doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Each element gets its own new parser instance.
        return new ArmingStateWithValidOptionsParser().parse(parser);
    }
}
