/*
 * Parses a list of ActionThermostat items for ArrayListParser, with an item tag that callers can
 * change.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionThermostat;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionThermostatListParser extends ArrayListParser<ActionThermostat> {

    private String mListElementName;

    public ActionThermostatListParser() {
        super();
        mListElementName = "atdi";
    }

    /**
     * The element name chosen here is used both to match items and as the item parser's root tag.
     */
    public ActionThermostatListParser(String elementName) {
        super();
        mListElementName = elementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ActionThermostat doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // Passing the list's item tag on means each item reads its attributes from the tag the
        // list matched, which is atdi by default.
        return new ActionThermostatParser(mListElementName).parse(parser);
    }
}
