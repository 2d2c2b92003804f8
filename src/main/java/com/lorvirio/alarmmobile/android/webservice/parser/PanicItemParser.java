/*
 * Maps the attributes of one panic element onto a new PanicItem; no child elements are read.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanicItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanicItemParser extends BaseParser<PanicItem>
{
	@Override
	protected PanicItem doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		PanicItem response = new PanicItem();
		parseAttributes(response, xmlParser);
		return response;
	}
	
	protected void parseAttributes(PanicItem response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		// The three ids use 0 as their default and the description uses the empty string, so an
		// element lacking an attribute still yields a filled item.
		response.setPanicId(getInteger(xmlParser, "pid", 0));
		response.setPanicClassId(getInteger(xmlParser, "pcid", 0));
		response.setPanicTypeId(getInteger(xmlParser, "ptid", 0));
		response.setPanicDescription(getString(xmlParser, "pd", ""));
	}
}
