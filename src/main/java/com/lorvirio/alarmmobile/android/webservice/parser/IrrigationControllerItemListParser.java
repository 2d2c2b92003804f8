/*
 * Builds a list of IrrigationControllerItem from repeated child elements named ici by default, or
 * by a name passed to the constructor.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class IrrigationControllerItemListParser extends ArrayListParser<IrrigationControllerItem> {

    private String mListElementName;

    public IrrigationControllerItemListParser() {
        mListElementName = "ici";
    }

    public IrrigationControllerItemListParser(String elementName) {
        mListElementName = elementName;
    }

    @Override
    protected String getListElementName() {
        return mListElementName;
    }

    @Override
    protected IrrigationControllerItem doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // The same element name is passed to each item parser, which matches it against start tags
        // to find the item's own tag and read its attributes. If the names differ, that tag is
        // treated as an unknown child and the attributes stay unread.
        return new IrrigationControllerItemParser(mListElementName).parse(xpp);
    }
}
