/*
 * Builds a list of CarLocationItem entries through the ArrayListParser base hooks, always with cli
 * as the entry name, and reads each entry with a new CarLocationItemParser, which takes only the
 * attributes of that entry's start tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarLocationItemListParser extends ArrayListParser<CarLocationItem>
{
	private String mListElementName;
	public CarLocationItemListParser()
	{
		super();
		mListElementName = "cli";
	}
	@Override
	protected CarLocationItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new CarLocationItemParser().parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

}
