/*
 * Builds a PanTiltPresetResponse from a camera reply whose root element is "ptpr". The camera base
 * parser reads the root and everything it holds.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetResponseParser extends BaseCameraResponseParser<PanTiltPresetResponse>
{
	@Override
	protected PanTiltPresetResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		PanTiltPresetResponse response = new PanTiltPresetResponse();
		parseResponse("ptpr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(PanTiltPresetResponse response, XmlPullParser xmlParser) {
		// The override only calls super, so the response carries just the shared camera fields.
		super.parseAttributes(response, xmlParser);
	}
}
