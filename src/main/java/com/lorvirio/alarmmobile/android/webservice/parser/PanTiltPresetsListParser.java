/*
 * Reads a list of preset names, taking each "p" element as one entry whose text becomes the
 * string.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parses a list of pan tilt preset names.
 */
@Deprecated
public class PanTiltPresetsListParser extends ArrayListParser<String>
{
	@Override
	protected String doParseListElement(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		// nextText returns the element's text and leaves the parser on that element's end tag.
		return xmlParser.nextText();
	}

	@Override
	protected String getListElementName()
	{
		return "p";
	}
}
