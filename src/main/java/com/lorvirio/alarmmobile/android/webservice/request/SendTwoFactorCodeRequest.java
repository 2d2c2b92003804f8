/*
 * Asks the server to send a two-factor code for the customer. It posts no fields beyond what
 * BaseTokenRequest adds for customerId, and SendTwoFactorCodeResponseParser parses the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SendTwoFactorCodeResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SendTwoFactorCodeResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SendTwoFactorCodeRequest extends BaseTokenRequest<SendTwoFactorCodeResponse>{
	
	public SendTwoFactorCodeRequest(int customerId){
		super(customerId);
	}

	@Override
	protected SendTwoFactorCodeResponse doParseXml (XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SendTwoFactorCodeResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SendTwoFactorCode";
	}

	/**
	 * Returns false unconditionally, replacing whatever the base class reports for deferral.
	 */
	@Override
	public boolean isDeferred() {
		return false;
	}

}
