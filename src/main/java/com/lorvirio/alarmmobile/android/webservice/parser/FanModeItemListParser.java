/*
 * Parses a list of fan mode entries whose item elements are named "fm", creating a
 * FanModeItemParser for each item.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.FanMode;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FanModeItemListParser extends ArrayListParser<FanMode> {

    /**
     * The item tag is fixed at "fm"; no constructor here lets a caller change it.
     */
    private String mListElementName = "fm";

    @Override
    protected FanMode doParseListElement(final XmlPullParser parser) throws XmlPullParserException, IOException {
        return new FanModeItemParser().parse(parser);
    }

    protected String getListElementName() {
        return mListElementName;
    }
}
