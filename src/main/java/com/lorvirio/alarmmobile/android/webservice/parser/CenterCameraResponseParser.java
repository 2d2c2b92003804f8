/*
 * Parses a "ccr" center-camera response through the inherited parseResponse walk. Children and
 * attributes are handled entirely by the inherited hooks, since the parseAttributes override only
 * delegates.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CenterCameraResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CenterCameraResponseParser extends BaseCameraResponseParser<CenterCameraResponse>
{
	@Override
	protected CenterCameraResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CenterCameraResponse response = new CenterCameraResponse();
        parseResponse("ccr", response, parser);
		return response;
	}
	
	@Override
	protected void parseAttributes(CenterCameraResponse response, XmlPullParser parser)
	{
		super.parseAttributes(response, parser);
	}
}
