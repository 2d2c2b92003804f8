/*
 * Parses an "rta" reply into a ReviewAppResponse using only what the base response parser reads.
 * The attribute override adds nothing beyond calling super.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.ReviewAppResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RateAppParser extends BaseResponseParser<ReviewAppResponse>
{
	@Override
	protected ReviewAppResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		ReviewAppResponse response = new ReviewAppResponse();
		parseResponse("rta", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(ReviewAppResponse response, XmlPullParser xmlParser)
	{
		super.parseAttributes(response, xmlParser);
	}
}
