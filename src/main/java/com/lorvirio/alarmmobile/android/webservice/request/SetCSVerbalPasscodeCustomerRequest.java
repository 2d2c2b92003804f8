/*
 * Updates the customer's own verbal passcode by posting it under Passcode to the
 * UpdateVerbalPasscode action. SetCSVerbalPasscodeCustomerParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCSVerbalPasscodeCustomerParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSVerbalPasscodeCustomerResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSVerbalPasscodeCustomerRequest extends BaseTokenRequest<SetCSVerbalPasscodeCustomerResponse> {
	public SetCSVerbalPasscodeCustomerRequest(int customerId, String verbalPasscode) {
		super(customerId);

		setPostData("Passcode", verbalPasscode);
	}

	@Override
	protected SetCSVerbalPasscodeCustomerResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SetCSVerbalPasscodeCustomerParser().parse(parser);
	}

	@Override
	protected String getAction() {
		// The action name differs from the class name, so a search for this endpoint must use this
		// string rather than the class name.
		return "UpdateVerbalPasscode";
	}

}
