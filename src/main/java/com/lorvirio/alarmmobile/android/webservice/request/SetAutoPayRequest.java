/*
 * Turns automatic payment on or off. Unlike the token requests here, it extends BasePayRequest. It
 * posts the flag as "true" or "false" under AutoPayEnabled and parses the SetAutoPay reply with
 * SetAutoPayResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetAutoPayResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetAutoPayResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetAutoPayRequest extends BasePayRequest<SetAutoPayResponse> {

	public SetAutoPayRequest(int customerId, boolean autoPayEnabled){
		super(customerId);
		setPostData("AutoPayEnabled", String.valueOf(autoPayEnabled));
	}

	@Override
	protected SetAutoPayResponse doParseXml(XmlPullParser parser) throws IOException, XmlPullParserException {
		return new SetAutoPayResponseParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SetAutoPay";
	}

}
