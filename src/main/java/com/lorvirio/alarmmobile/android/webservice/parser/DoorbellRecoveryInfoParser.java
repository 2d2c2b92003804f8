/*
 * Reads a DoorbellRecoveryInfo from the attributes of the current element. doParse creates the
 * object and parseAttributes fills it with one boolean flag and eight message strings, each string
 * read with "" as its fallback.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.DoorbellRecoveryInfo;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellRecoveryInfoParser extends BaseParser<DoorbellRecoveryInfo> {

	@Override
	protected DoorbellRecoveryInfo doParse(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		
		DoorbellRecoveryInfo doorbellRecoveryInfo = new DoorbellRecoveryInfo();
		
		parseAttributes(doorbellRecoveryInfo, parser);
		
		return doorbellRecoveryInfo;
	}

	protected void parseAttributes(DoorbellRecoveryInfo response,
			XmlPullParser parser) throws IOException, XmlPullParserException {
		
		// "srm" falls back to false, so the recovery flag is off when the attribute is absent.
		response.setShowRecoveryInfo(getBoolean(parser, "srm", false));
        // Passing "" as the fallback keeps these strings non-null when the helper uses it, unlike
        // the raw getAttributeValue reads in the response parsers, which return null.
        response.setMessageHeader(getString(parser, "mh", ""));
        response.setMessageSummary(getString(parser, "ms", ""));
		response.setInitialMessage(getString(parser, "imsg", ""));
		response.setAdvancedNetworkMessage(getString(parser, "anmsg", ""));
		response.setConnectToSameWifiNetworkHeader(getString(parser, "ctswnh", ""));
		response.setConnectToSameWifiNetworkSummary(getString(parser, "ctswns", ""));
		response.setRetrievingNetworkInfoErrorHeader(getString(parser, "rnieh", ""));
		response.setRetrievingNetworkInfoErrorSummary(getString(parser, "rnies", ""));
	}

}
