/*
 * Parses a "cdnr" response to creating a default notification. Children go straight to the base
 * handler, and the root tag adds subscribed and paused flags to the shared attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CreateDefaultNotificationResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CreateDefaultNotificationResponseParser extends BaseResponseParser<CreateDefaultNotificationResponse>
{
	@Override
	protected CreateDefaultNotificationResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
        CreateDefaultNotificationResponse response = new CreateDefaultNotificationResponse();
		parseResponse("cdnr", response, parser);
		return response;
	}
	
	@Override
	protected void parseInnerNode(String name, CreateDefaultNotificationResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// A switch with only a default, so every child name reaches the base.
		switch( name )
		{
		default:
			super.parseInnerNode(name, response, parser);
			break;
		}
	}
	
	@Override
	protected void parseAttributes(CreateDefaultNotificationResponse response, XmlPullParser parser)
	{
		super.parseAttributes(response, parser);
		// This runs after super.parseAttributes, so the value read from "s" replaces the one the
		// base set. Each flag here is the helper's string, with false as the fallback, read
		// through Boolean.parseBoolean.
		response.setSuccess(Boolean.parseBoolean(getAttributeValue(parser, null, "s", false)));
		response.setIsSubscribed(Boolean.parseBoolean(getAttributeValue(parser, null, "pse", false)));
		response.setIsPaused(Boolean.parseBoolean(getAttributeValue(parser, null, "psp", false)));
	}
}
