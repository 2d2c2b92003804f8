/*
 * Saves an action set by posting its serialize() output as one ActionSetXml field on a
 * customer-scoped token request. SaveActionSetParser turns the server's XML reply into a
 * SaveActionSetResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SaveActionSetParser;
import com.lorvirio.alarmmobile.android.webservice.response.ActionSet;
import com.lorvirio.alarmmobile.android.webservice.response.SaveActionSetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SaveActionSetRequest extends BaseTokenRequest<SaveActionSetResponse> {

	public SaveActionSetRequest(int customerId, ActionSet actionSet) {
		super(customerId);

		// actionSet must be non-null, because serialize() is called on it during construction.
		setPostData("ActionSetXml", actionSet.serialize());
	}

	@Override
	protected SaveActionSetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SaveActionSetParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SaveActionSet";
	}

}
