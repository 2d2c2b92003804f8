/*
 * Turns the current start tag into a CarErrorCodeItem by reading three of its attributes. It makes
 * no navigation calls on the parser itself, so the caller's position is still on that tag.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarErrorCodeItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarErrorCodeItemParser extends BaseParser<CarErrorCodeItem>
{

	@Override
	protected CarErrorCodeItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CarErrorCodeItem response = new CarErrorCodeItem();
		parseAttributes(response, parser);
		return response;
	}
	
	protected void parseAttributes(CarErrorCodeItem response, XmlPullParser parser)
	{
		// Each getter gets the attribute name and an empty string as its last argument; ec, ed and
		// edu feed the code, details and date setters in that order.
		response.setErrorCode(getString(parser, "ec", ""));
		response.setErrorDetails(getString(parser, "ed", ""));
		response.setErrorDateUtc(getString(parser, "edu", ""));
	}

}
