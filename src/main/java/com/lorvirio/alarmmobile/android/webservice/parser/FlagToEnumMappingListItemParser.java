/*
 * Reads one mapping element's "en" integer and "fl" string into a
 * WirelessInstallEnumToFlagMapping.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListItemParser extends BaseParser<WirelessInstallEnumToFlagMapping> {

    private String mListItemName;

    /**
     * Receives the element name handed down by FlagToEnumMappingListParser for each item.
     */
    public FlagToEnumMappingListItemParser(final String listItemName) {
        mListItemName = listItemName;
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParse(final XmlPullParser parser) throws XmlPullParserException, IOException {
        final WirelessInstallEnumToFlagMapping response = new WirelessInstallEnumToFlagMapping();
        parseAttributes(response, parser);
        return response;
    }

    protected void parseAttributes(final WirelessInstallEnumToFlagMapping response, final XmlPullParser parser) {
        // A missing "en" falls back to 0. Non-numeric text makes Integer.parseInt throw
        // NumberFormatException.
        response.setmEnum(Integer.parseInt(getAttributeValue(parser, null, "en", 0)));
        // A missing "fl" becomes an empty string, so the mapping holds "" rather than null for an
        // absent flag.
        response.setmMapping(getAttributeValue(parser, null, "fl", ""));

    }
}
