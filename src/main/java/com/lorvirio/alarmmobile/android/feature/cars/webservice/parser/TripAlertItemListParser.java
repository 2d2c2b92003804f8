/*
 * Builds a list of TripAlertItem entries through the ArrayListParser base hooks, with the entry
 * name fixed at tai. Each entry is read by a new TripAlertItemParser, whose own fixed name is also
 * tai, so both sides agree on the tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.request.TripAlertItem;
import com.lorvirio.alarmmobile.android.webservice.parser.ArrayListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TripAlertItemListParser extends ArrayListParser<TripAlertItem>
{
	private String mListElementName = "tai";
	@Override
	protected TripAlertItem doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new TripAlertItemParser().parse(parser);
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

}
