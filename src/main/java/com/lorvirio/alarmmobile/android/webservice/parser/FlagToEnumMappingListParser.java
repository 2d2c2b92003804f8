/*
 * Parses a list of enum-to-flag mappings whose element name the caller supplies, passing each item
 * to FlagToEnumMappingListItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.WirelessInstallEnumToFlagMapping;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FlagToEnumMappingListParser extends ArrayListParser<WirelessInstallEnumToFlagMapping> {

    private String mListElementName;

    /**
     * The same name is both what getListElementName reports and what each item parser receives.
     */
    public FlagToEnumMappingListParser(final String listElementName) {
        mListElementName = listElementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected WirelessInstallEnumToFlagMapping doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new item parser is built per element, using the same list element name.
        return new FlagToEnumMappingListItemParser(mListElementName).parse(parser);
    }
}
