/*
 * Turns the current start tag into a CarLocationItem from four attributes without moving the
 * parser. The other parsers use it for lkl, sp, ep and al elements and for cli list entries.
 */
package com.lorvirio.alarmmobile.android.feature.cars.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarLocationItem;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CarLocationItemParser extends BaseParser<CarLocationItem>
{

	@Override
	protected CarLocationItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CarLocationItem response = new CarLocationItem();
		parseAttributes(response, parser);
		return response;
	}
	
	protected void parseAttributes(CarLocationItem response, XmlPullParser parser)
	{

		// lat and lon feed latitude and longitude, h the heading and ldu the date string; each
		// setter reads a separate attribute, so their order has no effect.
		response.setLatitude(getDouble(parser, "lat", 0.0));
		response.setLocationDate(getString(parser, "ldu", ""));
		response.setLongitude(getDouble(parser, "lon", 0.0));
		response.setHeading(getDouble(parser, "h", 0.0));
	}

}
