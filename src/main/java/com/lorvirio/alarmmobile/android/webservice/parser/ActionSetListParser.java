/*
 * Parses a list of ActionSet items, reading each one with a new ActionSetParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionSetListParser extends ArrayListParser<ActionSet> {

    @Override
    protected ActionSet doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new ActionSetParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // actn is also the tag ActionSetParser reads its own attributes from, so each item is
        // matched on that element.
        return "actn";
    }

}
