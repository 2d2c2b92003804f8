/*
 * Posts the customer's feedback text to the ReviewThisAppFeedbackEmail action under their token
 * and parses the XML reply with FeedBackEmailParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.FeedBackEmailParser;
import com.lorvirio.alarmmobile.android.webservice.response.FeedBackEmailResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request for sending the customer's feedback.
 * 
 * 
 */
public class FeedBackEmailRequest extends BaseTokenRequest<FeedBackEmailResponse> {

	public FeedBackEmailRequest(final int customerId, final String mMessage) {
		super(customerId);

		// The message goes into the ReviewEmail field exactly as given; no length check or empty
		// check happens here.
		setPostData("ReviewEmail", mMessage);
	}

	@Override
	protected FeedBackEmailResponse doParseXml(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		return new FeedBackEmailParser().parse(parser);
	}

	@Override
	protected String getAction() {
		return "ReviewThisAppFeedbackEmail";
	}

}
