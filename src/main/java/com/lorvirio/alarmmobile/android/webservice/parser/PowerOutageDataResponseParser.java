/*
 * Parses a "gpodr" response into a location, a percentage and a radius, after the base class has
 * read its shared attributes.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetPowerOutageDataResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PowerOutageDataResponseParser extends BaseResponseParser<GetPowerOutageDataResponse>
{
	@Override
	protected GetPowerOutageDataResponse doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		GetPowerOutageDataResponse response = new GetPowerOutageDataResponse();
		parseResponse("gpodr", response, xmlParser);
		return response;
	}

	@Override
	protected void parseAttributes(GetPowerOutageDataResponse response, XmlPullParser xmlParser)
	{
		super.parseAttributes(response, xmlParser);
		
		// The four values are read raw and parsed directly. A missing coordinate makes
		// Double.parseDouble throw NullPointerException, while a missing integer or any
		// non-numeric value throws NumberFormatException, which stops the parse.
		response.setLatitude(Double.parseDouble(xmlParser.getAttributeValue(null, "la")));
		response.setLongitude(Double.parseDouble(xmlParser.getAttributeValue(null, "lo")));
		response.setPercent(Integer.parseInt(xmlParser.getAttributeValue(null, "p")));
		response.setRadius(Integer.parseInt(xmlParser.getAttributeValue(null, "r")));
	}
}
