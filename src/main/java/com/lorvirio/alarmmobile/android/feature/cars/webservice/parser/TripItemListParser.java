/*
 * Builds a list of TripItem entries through the ArrayListParser base hooks, with the entry name
 * fixed at ti, and passes ti to each new TripItemParser so it reads the trip attributes from that
 * tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripItemListParser extends ArrayListParser<TripItem>
{
	private String mListElementName = "ti";
	@Override
	protected TripItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new TripItemParser(mListElementName).parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

}
