/*
 * Sends a new ordering of contact ids. StringUtils.buildStringList joins the list into one string,
 * which is posted as ContactIdOrderList, and SetCSContactsOrderParser parses the SetCSContactOrder
 * reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.SetCSContactsOrderParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCSContactsOrderResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCSContactsOrderRequest extends BaseTokenRequest<SetCSContactsOrderResponse> {
	public SetCSContactsOrderRequest(int customerId, ArrayList<String> contactIdOrder) {
		super(customerId);

        // The ids are sent in list order, so callers must pass them already arranged in the order
        // they should take.
        setPostData("ContactIdOrderList", StringUtils.buildStringList(contactIdOrder));
	}

	@Override
	protected SetCSContactsOrderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SetCSContactsOrderParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "SetCSContactOrder";
	}

}
