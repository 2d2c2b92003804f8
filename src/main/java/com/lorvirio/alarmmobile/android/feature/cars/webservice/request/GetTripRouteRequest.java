/*
 * Builds a token-based request for the GetTripRoute action for a single trip. It parses the XML
 * reply through GetTripRouteResponseParser into a GetTripRouteResponse.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.request;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.parser.GetTripRouteResponseParser;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetTripRouteRequest extends BaseTokenRequest<GetTripRouteResponse> {
	public GetTripRouteRequest(int customerId, long tripId) {
		super(customerId);
		// The trip id is a long and is written with Long.toString, so a value such as 9000000000
		// keeps all its digits with no int overflow.
		setPostData("TripId", Long.toString(tripId));
	}

	@Override
	protected GetTripRouteResponse doParseXml(XmlPullParser xmlParser) throws XmlPullParserException, IOException {
		return new GetTripRouteResponseParser().parse(xmlParser);
	}
	
	@Override
	protected String getAction() {
		return "GetTripRoute";
	}
}
