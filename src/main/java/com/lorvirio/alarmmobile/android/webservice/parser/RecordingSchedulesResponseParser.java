/*
 * Parses an "rsr" response whose own content is an "rl" child holding the recording list.
 * Attributes and every other child node are left to the base response parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordingSchedulesResponseParser extends BaseResponseParser<GetRecordingSchedulesResponse>
{
	@Override
	protected GetRecordingSchedulesResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		GetRecordingSchedulesResponse response = new GetRecordingSchedulesResponse();
		parseResponse("rsr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(GetRecordingSchedulesResponse response, XmlPullParser xmlParser)
	{
		super.parseAttributes(response, xmlParser);
	}

	@Override
	protected void parseInnerNode(String nodeName, GetRecordingSchedulesResponse response, XmlPullParser xmlParser) throws IOException, XmlPullParserException
	{
		switch (nodeName)
		{
		// Parses the recording list with a new RecordingsListItemListParser over the same stream;
		// any other node name goes to the base class.
		case "rl":
			response.setRecordingsList(new RecordingsListItemListParser().parse(xmlParser));
			break;
		default:
			super.parseInnerNode(nodeName, response, xmlParser);
		}
	}
}
