/*
 * Builds an authenticated web request that sends a customer's phone number text to the
 * "UpdateCSLocationPhoneNumber" action. It turns the XML reply into a
 * SetCSLocationPhoneNumberResponse through a dedicated parser.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSLocationPhoneNumberParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSLocationPhoneNumberResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSLocationPhoneNumberRequest extends BaseTokenRequest<SetCSLocationPhoneNumberResponse>
{	
	public SetCSLocationPhoneNumberRequest(int customerId, String phoneNumbers)
	{
		super(customerId);
		// The phone number string is posted under the "PhoneNumber" form key.
		setPostData("PhoneNumber", phoneNumbers);
	}

	@Override
	protected String getAction()
	{
		return "UpdateCSLocationPhoneNumber";
	}

	@Override
	protected SetCSLocationPhoneNumberResponse doParseXml(XmlPullParser pullParser) throws XmlPullParserException, IOException
	{
		// A new parser is created for every reply.
		return new SetCSLocationPhoneNumberParser().parse(pullParser);
	}
}
