/*
 * Token-based web request made for the customer id given at construction. It names its service
 * action "AcknowledgeTroubleBeeps" and turns the reply XML into a response through an
 * AcknowledgeTroubleBeepParser.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AcknowledgeTroubleBeepRequest extends BaseTokenRequest<AcknowledgeTroubleBeepResponse>
{
	public AcknowledgeTroubleBeepRequest(int customerId)
	{
		super(customerId);
	}

	@Override
	protected String getAction()
	{
		return "AcknowledgeTroubleBeeps";
	}

	@Override
	protected AcknowledgeTroubleBeepResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// A new parser is built for each reply, so parser instances are never reused between
		// calls.
		return new AcknowledgeTroubleBeepParser().parse(parser);
	}
}
