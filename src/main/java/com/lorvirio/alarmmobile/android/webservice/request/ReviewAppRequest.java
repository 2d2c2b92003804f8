/*
 * Reports a review-prompt action to the server. The constructor posts two integers as decimal
 * strings on a customer-scoped token request, getAction names the ReviewThisAppNew action, and
 * RateAppParser parses the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RateAppParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReviewAppResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReviewAppRequest extends BaseTokenRequest<ReviewAppResponse> {
	public ReviewAppRequest (int customerId, int actionTaken, int actionTakenFrom) {
		super(customerId);

		// Integer.toString gives plain decimal text, so 2 is posted as "2".
		setPostData("ActionTaken", Integer.toString(actionTaken));
		setPostData("ActionTakenFrom", Integer.toString(actionTakenFrom));
	}

	@Override
	protected ReviewAppResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new RateAppParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "ReviewThisAppNew";
	}

}
