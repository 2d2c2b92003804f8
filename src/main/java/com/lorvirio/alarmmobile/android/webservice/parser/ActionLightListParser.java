/*
 * Parses a list of ActionLight items for ArrayListParser. It supplies the name of the repeated
 * item element and delegates each item to a fresh ActionLightParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ActionLight;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionLightListParser extends ArrayListParser<ActionLight> {

    private String mListElementName;

    public ActionLightListParser() {
        super();
        mListElementName = "alidi";
    }

    /**
     * Lets callers read light lists whose items use a different tag; the no-argument constructor
     * uses alidi.
     */
    public ActionLightListParser(String elementName) {
        super();
        mListElementName = elementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected ActionLight doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        // A new parser per item means no state carries over from one item to the next.
        return new ActionLightParser().parse(parser);
    }
}
