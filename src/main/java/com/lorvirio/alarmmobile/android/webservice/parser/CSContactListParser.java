/*
 * Names "c" as the list's element tag for ArrayListParser and turns each such element into a
 * CSContact by running a fresh CSContactParser at the parser's current position.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactListParser extends ArrayListParser<CSContact>
{
	@Override
	protected String getListElementName()
	{
		return "c";
	}
	
	@Override
	protected CSContact doParseListElement(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new CSContactParser().parse(parser);
	}
}
