/*
 * Builds a list of CarIssueItem entries through the ArrayListParser base hooks, using the name
 * given at construction both as the entry element name and as the tag each CarIssueItemParser
 * reads issue attributes from.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarIssueItemListParser extends ArrayListParser<CarIssueItem>
{
	private String mListElementName;
	public CarIssueItemListParser(String listItemName)
	{
		mListElementName = listItemName;
	}
	@Override
	protected CarIssueItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// The same name has to be passed on, because the item parser reads attributes only from a
		// start tag whose name equals exactly the one it was given.
		return new CarIssueItemParser(mListElementName).parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

}
