/*
 * Builds a list of ReaderItem objects, passing each element with the chosen list element name to a
 * new ReaderItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReaderItemListParser extends ArrayListParser<ReaderItem>
{
	private String mListElementName;

	public ReaderItemListParser() {
		mListElementName = "ri";
	}

	/**
	 * Lets a caller match a list element name other than "ri". The name is stored as given, with
	 * no check.
	 */
	public ReaderItemListParser(String listName) {
		mListElementName = listName;
	}

	@Override
	protected String getListElementName()
	{
		return mListElementName;
	}

	@Override
	protected ReaderItem doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		return new ReaderItemParser().parse(xmlParser);
	}

}
