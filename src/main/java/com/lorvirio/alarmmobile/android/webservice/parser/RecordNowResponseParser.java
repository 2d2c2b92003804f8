/*
 * Parses a camera reply with root "rnr" into a RecordNowResponse, relying entirely on the camera
 * base parser. The attribute override only calls super and adds no fields.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.RecordNowResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RecordNowResponseParser extends BaseCameraResponseParser<RecordNowResponse>
{
	@Override
	protected RecordNowResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		RecordNowResponse response = new RecordNowResponse();
		parseResponse("rnr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(RecordNowResponse response, XmlPullParser xmlParser) {
		super.parseAttributes(response, xmlParser);
	}
}
