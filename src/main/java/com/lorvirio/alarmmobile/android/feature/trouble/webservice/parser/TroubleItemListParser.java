/*
 * Plugs trouble items into the inherited list parsing. getListElementName names the ti element,
 * and doParseListElement turns each such element into a TroubleItem.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.trouble.webservice.response.TroubleItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TroubleItemListParser extends ArrayListParser<TroubleItem> {

    @Override
    protected TroubleItem doParseListElement(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Each list element gets its own new TroubleItemParser.
        TroubleItemParser parser = new TroubleItemParser();
        return parser.parse(xpp);
    }

    @Override
    protected String getListElementName() {
        return "ti";
    }
}
