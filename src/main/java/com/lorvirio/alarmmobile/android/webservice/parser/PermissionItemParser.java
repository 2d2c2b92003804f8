/*
 * Reads one permission element into a PermissionItem by turning two integer attributes into enum
 * values.
 */
package com.lorvirio.alarmmobile.android.webservice.parser;

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum;
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum;
import com.lorvirio.alarmmobile.android.webservice.response.PermissionItem;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PermissionItemParser extends BaseParser<PermissionItem>
{
	@Override
	protected PermissionItem doParse(XmlPullParser xmlParser) throws XmlPullParserException, IOException
	{
		PermissionItem response = new PermissionItem();
		parseAttributes(response, xmlParser);
		return response;
	}
	
	protected void parseAttributes(PermissionItem response, XmlPullParser xmlParser)
	{
		// Each id is read as an integer with default 0 and passed to fromInt. What an absent
		// attribute or an unknown number maps to is decided by fromInt, not here.
		response.setPermissionEnum(PermissionEnum.fromInt(getInteger(xmlParser, "pid", 0)));
		response.setPermissionValueEnum(PermissionValueEnum.fromInt(getInteger(xmlParser, "pvid", 0)));
	}
}
