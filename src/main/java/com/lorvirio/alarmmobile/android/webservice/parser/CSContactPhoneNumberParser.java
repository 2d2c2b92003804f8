/*
 * Turns each "p" element into a CSContactPhoneNumber from that element's attributes alone, without
 * moving the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContactPhoneNumber;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactPhoneNumberParser extends ArrayListParser<CSContactPhoneNumber>
{
	@Override
	protected String getListElementName()
	{
		return "p";
	}
	
	@Override
	protected CSContactPhoneNumber doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CSContactPhoneNumber csContactPhoneNumber = new CSContactPhoneNumber();
		
		// Integer.parseInt throws NumberFormatException when "o" or "pnt" is absent, since
		// getAttributeValue then returns null; "pn" is stored as given, possibly null.
		csContactPhoneNumber.setOrder(Integer.parseInt(parser.getAttributeValue(null, "o")));
		csContactPhoneNumber.setPhoneNumber(parser.getAttributeValue(null, "pn"));
		csContactPhoneNumber.setPhoneNumberType(Integer.parseInt(parser.getAttributeValue(null, "pnt")));
		
		return csContactPhoneNumber;
	}
}
