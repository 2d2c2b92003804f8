/*
 * Turns each "panic" element of a list into a PanicItem, handing every element to a fresh
 * PanicItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanicItemListParser extends ArrayListParser<PanicItem>
{
	/**
	 * Set only in the constructor and never changed, so this parser always matches "panic".
	 */
	private String mListElementName;

	public PanicItemListParser() {
		mListElementName = "panic";
	}
	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

	@Override
	protected PanicItem doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		return new PanicItemParser().parse(xmlParser);
	}
}
