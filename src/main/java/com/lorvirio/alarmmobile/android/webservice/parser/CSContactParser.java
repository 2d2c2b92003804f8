/*
 * Builds one CSContact from a "c" element. The walk, like parseResponse, reads the contact's
 * attributes from its own tag, hands a "pns" child to the phone-number list parser, and ends at
 * the close of the starting element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.CSContact;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CSContactParser extends BaseParser<CSContact>
{
	@Override
	protected CSContact doParse(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		CSContact response = new CSContact();
		
		final int depth = parser.getDepth();
		while (true)
		{
			final int eventType = parser.getEventType();
			// Other start tags are not skipped; nextTag steps into them, so their descendants are
			// still matched by name.
			if (eventType == XmlPullParser.START_TAG)
			{
				String name = parser.getName();
				
				if (name.equals("c"))
					parseAttributes(response, parser);
				else if (name.equals("pns"))
					response.setPhoneNumbers(new CSContactPhoneNumberParser().parse(parser));
			}
			else if( eventType == XmlPullParser.END_TAG && parser.getDepth() == depth )
				break;
			
			parser.nextTag();
		}
		return response;
	}

	protected void parseAttributes(CSContact response, XmlPullParser parser) throws IOException, XmlPullParserException
	{
		// Fallbacks passed to the helpers: id "-1", empty first and last names, order 0, passcode
		// flag false and role value 1.
		response.setContactId(getString(parser, "id", "-1"));
		response.setFirstName(getString(parser, "fn", ""));
		response.setLastName(getString(parser, "ln", ""));
		response.setOrder(getInteger(parser, "o", 0));
		response.setPasscodeHasBeenSet(getBoolean(parser, "ps", false));
		response.setContactRoleValue(getInteger(parser, "ccrv", 1));
	}
}
