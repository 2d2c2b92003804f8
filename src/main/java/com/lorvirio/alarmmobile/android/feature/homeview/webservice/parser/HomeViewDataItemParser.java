/*
 * Builds a HomeViewDataItem from the attributes of the current XML element. It reads no child
 * elements. Each attribute missing from the element is given a fixed default.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.homeview.webservice.businessobject.HomeViewDataItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HomeViewDataItemParser extends BaseParser<HomeViewDataItem> {

	@Override
	protected HomeViewDataItem doParse(XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
		HomeViewDataItem response = new HomeViewDataItem();
		parseAttributes(response, xmlPullParser);
		return response;
	}

	protected void parseAttributes(HomeViewDataItem response, final XmlPullParser xmlParser)
			throws IOException, XmlPullParserException {
		// Field defaults: customer id -1, setup flag false, and an empty string for each text
		// field, so no string field is left null.
		response.setCustomerId(getInteger(xmlParser, "hvcid", -1));
		response.setHomeViewIsSetup(getBoolean(xmlParser, "hvisu", false));
		response.setHomeViewDeviceData(getString(xmlParser, "hvdd", ""));
		response.setHomeViewFloorPlanFloors(getString(xmlParser, "hvfpf", ""));
		response.setHomeViewFloorPlanLabels(getString(xmlParser, "hvfpl", ""));
		response.setHomeViewFloorPlanDevices(getString(xmlParser, "hvfpd", ""));
		response.setmHomeViewWebViewUrl(getString(xmlParser, "hvwvurl", ""));

	}

}
