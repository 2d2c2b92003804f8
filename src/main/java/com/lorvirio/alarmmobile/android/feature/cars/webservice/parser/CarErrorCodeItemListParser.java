/*
 * Builds a list of CarErrorCodeItem entries through the ArrayListParser base hooks:
 * getListElementName names the entry element given at construction, and doParseListElement reads
 * each entry with a new CarErrorCodeItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarErrorCodeItemListParser extends ArrayListParser<CarErrorCodeItem>
{
	private String mListElementName;
	public CarErrorCodeItemListParser(String listItemName)
	{
		mListElementName = listItemName;
	}
	@Override
	protected CarErrorCodeItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// A fresh item parser per entry means no state carries over from one error code to the
		// next.
		return new CarErrorCodeItemParser().parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

}
