/*
 * Parses a list of Home View data items, reading each uhvdd element into one HomeViewDataItem.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeViewDataItemListParser extends ArrayListParser<HomeViewDataItem> {

	@Override
	protected HomeViewDataItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException {
		// A new item parser is used per element; it reads only that element's attributes.
		return new HomeViewDataItemParser().parse(parser);
	}

	@Override
	protected String getListElementName() {
		return "uhvdd";
	}
}
