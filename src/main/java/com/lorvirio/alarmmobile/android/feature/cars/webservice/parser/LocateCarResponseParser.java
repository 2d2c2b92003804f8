/*
 * Parses a response whose root is lcr into a LocateCarResponse. No hooks are overridden, so
 * attributes and inner nodes are handled only by the BaseResponseParser defaults.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.LocateCarResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LocateCarResponseParser extends BaseResponseParser<LocateCarResponse>
{

	@Override
	protected LocateCarResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		LocateCarResponse response = new LocateCarResponse();
		parseResponse("lcr", response, parser);
		return response;
	}
}
