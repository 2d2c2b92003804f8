/*
 * Parses a GetHomeViewData XML response whose root element is ghvdr. Any hvdi child becomes the
 * response's HomeViewDataItem, and every other child is left to the base parser.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.response.GetHomeViewDataResponse;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetHomeViewDataResponseParser extends BaseResponseParser<GetHomeViewDataResponse> {

	@Override
	protected GetHomeViewDataResponse doParse(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		GetHomeViewDataResponse response = new GetHomeViewDataResponse();
		// The root element name must match the server's response, or the inner nodes are not
		// visited.
		parseResponse("ghvdr", response, xmlPullParser);
		return response;
	}

	@Override
	protected void parseInnerNode(String nodeName, GetHomeViewDataResponse response, XmlPullParser xmlParser)
			throws IOException, XmlPullParserException {
		switch (nodeName) {
			case "hvdi":
				response.setHomeViewDataItem(
						new HomeViewDataItemParser().doParse(xmlParser));
				break;
			default:
				super.parseInnerNode(nodeName, response, xmlParser);
				break;
		}
	}
}
