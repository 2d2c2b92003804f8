/*
 * Sets the verbal passcode of one contact. The contact id and passcode are posted as given, with
 * no checks, and SetCSVerbalPasscodeContactParser parses the SetVerbalPasscodeForContact reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSVerbalPasscodeContactParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeContactResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSVerbalPasscodeContactRequest extends BaseTokenRequest<SetCSVerbalPasscodeContactResponse> {
	public SetCSVerbalPasscodeContactRequest(int customerId, String contactID, String passcode) {
		super(customerId);

		setPostData("ContactId", contactID);
		// Uses the same Passcode key as the customer-level passcode request; only the added
		// ContactId and the action name differ.
		setPostData("Passcode", passcode);
	}

	@Override
	protected SetCSVerbalPasscodeContactResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SetCSVerbalPasscodeContactParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SetVerbalPasscodeForContact";
	}

}
