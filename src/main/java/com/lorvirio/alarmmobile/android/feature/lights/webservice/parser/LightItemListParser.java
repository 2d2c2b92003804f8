/*
 * Parses a list of LightItem objects from XML by extending ArrayListParser, which takes the
 * element name to match and the parsing for each element. Each "li" element is handed to a new
 * LightItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.lights.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LightItemParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LightItemListParser extends ArrayListParser<LightItem> {
    @Override
    protected String getListElementName() {
        // Only elements with this exact name are treated as list entries and passed to
        // doParseListElement.
        return "li";
    }

    @Override
    protected LightItem doParseListElement(final XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // A new LightItemParser is created for each element, so no parser state carries over from
        // one light to the next.
        return new LightItemParser().parse(parser);
    }
}
