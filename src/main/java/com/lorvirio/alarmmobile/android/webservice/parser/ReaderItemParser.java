/*
 * Copies the attributes of one reader element into a new ReaderItem without reading child
 * elements.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.accesscontrol.ReaderItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReaderItemParser extends BaseParser<ReaderItem>
{
	@Override
	protected ReaderItem doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		ReaderItem response = new ReaderItem();
		parseAttributes(response, xmlParser);
		return response;
	}
	
	protected void parseAttributes(ReaderItem response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		// Both ids default to -1, the status to 0 and the name to the empty string.
		response.setId(getInteger(xmlParser, "id", -1));
		response.setCustomerId(getInteger(xmlParser, "cid", -1));
		response.setReaderName(getString(xmlParser, "name", ""));
		response.setReaderStatus(getInteger(xmlParser, "rs", 0));
	}
}
