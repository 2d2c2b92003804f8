/*
 * Parses a "gdcsr" dashboard card settings response. The shared attributes come from the root tag
 * through the base walk, and a "dclio" child is turned into the card settings list by
 * DashboardCardListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardCardSettingsResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DashboardCardSettingsResponseParser extends BaseResponseParser<GetDashboardCardSettingsResponse>
{
	@Override
	protected GetDashboardCardSettingsResponse doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// Create the response object
		GetDashboardCardSettingsResponse response = new GetDashboardCardSettingsResponse();
		parseResponse("gdcsr", response, parser);
		return response;
	}
	
	@Override
	protected void parseInnerNode(String name, GetDashboardCardSettingsResponse response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// Any other child name, including "slnr", goes to the base handler, which ignores names it
		// does not know.
		switch( name )
		{
		case "dclio":
			response.setDashboardCardSettingsList(new DashboardCardListParser().parse(parser));
			break;
		default:
			super.parseInnerNode(name, response, parser);
			break;
		}
	}
}
