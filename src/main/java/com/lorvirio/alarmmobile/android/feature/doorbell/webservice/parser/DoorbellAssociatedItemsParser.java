/*
 * Parses the XML reply for a doorbell's associated items into a
 * GetDoorbellAssociatedItemsResponse. doParse builds an empty response and passes it with the root
 * tag name "gdai" to the base parser. The two overrides fill it in: parseAttributes reads the
 * panel type, and parseInnerNode sends lock-list and arming-state-list children to their own
 * parsers.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.feature.security.webservice.parser.ArmingStateItemListParser;
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser;
import com.lorvirio.alarmmobile.android.webservice.parser.LockItemListParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class DoorbellAssociatedItemsParser extends BaseResponseParser<GetDoorbellAssociatedItemsResponse>
{
	@Override
	protected GetDoorbellAssociatedItemsResponse doParse(XmlPullParser parser) throws XmlPullParserException,IOException
	{
		GetDoorbellAssociatedItemsResponse response = new GetDoorbellAssociatedItemsResponse();

		// The response object is filled in place by the callbacks below, so it is returned only
		// after parseResponse finishes.
		parseResponse("gdai", response, parser);

		return response;
	}

	@Override
	protected void parseAttributes(GetDoorbellAssociatedItemsResponse response,XmlPullParser parser)
	{
		// The base attributes are read first, then the panel type; a missing "pt" attribute gives
		// 0.
		super.parseAttributes(response, parser);

		response.setPanelType(getInteger(parser, "pt", 0));
	}

	@Override
	protected void parseInnerNode(String name,GetDoorbellAssociatedItemsResponse response,XmlPullParser parser) throws IOException,XmlPullParserException
	{
		switch (name)
		{
			case "ll":
				response.setLockItemList(new LockItemListParser("lli").parse(parser));
				break;
			case "asil":
				response.setArmingStateItemList(new ArmingStateItemListParser().parse(parser));
				break;
			// Any child name other than "ll" or "asil" is left to the base class.
			default:
				super.parseInnerNode(name, response, parser);
				break;
		}
	}
}
