/*
 * Base for response parsers: parseResponse walks one response element, sending its own start tag
 * to parseAttributes and other start tags to parseInnerNode. Subclasses pass their root tag name
 * and override both hooks, calling these versions for the shared attributes and the "slnr" child.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseResponseParser<T extends BaseResponse> extends BaseParser<T>
{
	protected void parseResponse(String responseName, T parent, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// Depth of the starting tag; an END_TAG at this depth is that element's own close, while
		// children close one level deeper and let the loop go on.
		final int depth = parser.getDepth();
		while (true)
		{
			final int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				if (name.equals(responseName))
					parseAttributes(parent, parser);
				else
					parseInnerNode(name, parent, parser);
			}
			else if( eventType == XmlPullParser.END_TAG && parser.getDepth() == depth )
				break;
			
			parser.nextTag();
		}
	}
	
	protected void parseAttributes(T response, XmlPullParser parser)
	{
		response.setTokenStatus(Integer.parseInt(parser.getAttributeValue(null, "ts")));
		response.setDidSeamlesslyLogin(Boolean.parseBoolean(parser.getAttributeValue(null, "dsl")));
		response.setSuccess(getBoolean(parser, "s", false));
	}
	
	protected void parseInnerNode(String name, T response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		switch( name )
		{
			case "slnr":
				response.setSeamlessLoginNewResponse( new SeamlessLoginNewResponseParser().parse(parser));
				break;
			default:
				break;
		}
	}
}
