/*
 * Parses a list of transaction items whose children are ti elements, handing each one to
 * TransactionItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.TransactionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TransactionItemListParser extends ArrayListParser<TransactionItem> {

    @Override
    protected TransactionItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
        return new TransactionItemParser().parse(parser);
    }

    @Override
    protected String getListElementName() {
        // The item tag is fixed here, unlike the list parsers that take their tag name in a
        // constructor.
        return "ti";
    }
}
