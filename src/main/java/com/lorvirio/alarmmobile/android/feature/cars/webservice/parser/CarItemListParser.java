/*
 * Builds a list of CarItem entries through the ArrayListParser base hooks. The no-argument
 * constructor uses cai as the entry name and the other constructor takes it from the caller. The
 * same name goes to each CarItemParser so it can find the start tag that carries the car
 * attributes.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarItemListParser extends ArrayListParser<CarItem>
{
	private String mListElementName;
	public CarItemListParser()
	{
		super();
		mListElementName = "cai";
	}
	public CarItemListParser(String listItemName)
	{
		super();
		mListElementName = listItemName;
	}
	@Override
	protected CarItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new CarItemParser(mListElementName).parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}
}
