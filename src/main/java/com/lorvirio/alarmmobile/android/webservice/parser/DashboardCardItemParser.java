/*
 * Builds one DashboardCardListItem from the attributes of the current element without moving the
 * parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DashboardCardListItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardItemParser extends BaseParser<DashboardCardListItem>
{
	@Override
	protected DashboardCardListItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		DashboardCardListItem response = new DashboardCardListItem();
		parseAttributes(response, parser);
		return response;
	}
	
	protected void parseAttributes(DashboardCardListItem response, XmlPullParser parser)
	{
		// The card type must be present or Integer.parseInt throws; an absent "s" reads as not
		// selected, through Boolean.parseBoolean(null).
		response.setCardType(Integer.parseInt(parser.getAttributeValue(null, "dct")));
		response.setSelected(Boolean.parseBoolean(parser.getAttributeValue(null, "s")));
        // Passes true as the fallback for "iue".
        response.setIsUserEditable(Boolean.parseBoolean(getAttributeValue(parser, null, "iue", true)));
	}
}
