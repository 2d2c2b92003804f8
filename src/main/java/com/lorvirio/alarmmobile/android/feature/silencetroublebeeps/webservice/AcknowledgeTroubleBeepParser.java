/*
 * Creates an empty acknowledge-trouble-beep response and passes it, with the element name "atbr",
 * to the inherited parseResponse helper. That helper fills the response from the pull parser, and
 * the filled response is returned.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgeTroubleBeepParser extends BaseResponseParser<AcknowledgeTroubleBeepResponse>
{
	@Override
	protected AcknowledgeTroubleBeepResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		AcknowledgeTroubleBeepResponse response = new AcknowledgeTroubleBeepResponse();

		parseResponse("atbr",response,parser);

		return response;
	}
}
