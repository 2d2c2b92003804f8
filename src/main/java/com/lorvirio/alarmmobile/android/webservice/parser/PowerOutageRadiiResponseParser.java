/*
 * Parses a "gporr" response whose only content of its own is an "rl" child holding a radius list.
 * Attributes and all other child elements go to the base response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageRadiiResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PowerOutageRadiiResponseParser extends BaseResponseParser<GetPowerOutageRadiiResponse>
{
	@Override
	protected GetPowerOutageRadiiResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		GetPowerOutageRadiiResponse response = new GetPowerOutageRadiiResponse();
		parseResponse("gporr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(GetPowerOutageRadiiResponse response, XmlPullParser xmlParser)
	{
		super.parseAttributes(response, xmlParser);
	}

	@Override
	protected void parseInnerNode(String nodeName, GetPowerOutageRadiiResponse response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		switch (nodeName)
		{
		// Hands the shared stream to a new RadiusListParser and stores its result on the response;
		// any other node name falls through to the base class.
		case "rl":
			response.setRadiusList(new RadiusListParser().parse(xmlParser));
			break;
		default:
			super.parseInnerNode(nodeName, response, xmlParser);
		}
	}
}
