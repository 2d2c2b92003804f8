/*
 * Builds one CustomerPermissionItem from a "cp" element. Its attributes give the customer data, a
 * "pl" child becomes the permission list, and the walk ends at the close of the starting element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CustomerPermissionItemParser extends BaseParser<CustomerPermissionItem>
{
	@Override
	protected CustomerPermissionItem doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
        CustomerPermissionItem response = new CustomerPermissionItem();
		
		final int depth = parser.getDepth();
		while (true)
		{
			final int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				
				if (name.equals("cp"))
					parseAttributes(response, parser);
				else if (name.equals("pl"))
					response.setPermissions( new PermissionItemListParser().parse(parser) );
			}
			else if( eventType == XmlPullParser.END_TAG && parser.getDepth() == depth )
				break;
			
			parser.nextTag();
		}
		
		return response;
	}
	
	protected void parseAttributes(CustomerPermissionItem response, XmlPullParser parser)
	{
		// Integer.parseInt throws NumberFormatException if "cid" is absent; "ud" and "zitz" may be
		// left null.
		response.setCustomerId(Integer.parseInt(parser.getAttributeValue(null, "cid")));
		response.setUnitDescription(parser.getAttributeValue(null, "ud"));
		response.setZoneInfoTimeZone(parser.getAttributeValue(null, "zitz"));
		// The token falls back to null rather than an empty string, and the distance unit falls
		// back to 0.
		response.setCustomerToken(getString(parser, "ct", null));
		response.setDistanceUnit(getInteger(parser, "du", 0));
	}
}
