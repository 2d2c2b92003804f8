/*
 * Asks the web service, for one customer, for the Home View floor-plan data. It sends the action
 * GetHomeViewData through the base token request. The reply XML is handed to
 * GetHomeViewDataResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.request;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser.GetHomeViewDataResponseParser;
import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request used to get FloorPlan data for Home View Section.
 */
public class GetHomeViewDataRequest extends BaseTokenRequest<GetHomeViewDataResponse> {

	public GetHomeViewDataRequest(int customerId) {
		// The customer id goes to BaseTokenRequest.
		super(customerId);
	}

	@Override
	protected String getAction() {
		return "GetHomeViewData";
	}

	@Override
	protected GetHomeViewDataResponse doParseXml(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		return new GetHomeViewDataResponseParser().parse(xmlPullParser);
	}

}
