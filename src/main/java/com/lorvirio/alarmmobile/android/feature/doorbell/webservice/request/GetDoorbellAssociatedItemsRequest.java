/*
 * A token request for one customer that names the action "GetDoorbellAssociatedItems" and turns
 * the XML reply into a GetDoorbellAssociatedItemsResponse through DoorbellAssociatedItemsParser.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.webservice.request;

import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.parser.DoorbellAssociatedItemsParser;
import com.lorvirio.alarmmobile.android.feature.doorbell.webservice.response.GetDoorbellAssociatedItemsResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetDoorbellAssociatedItemsRequest extends BaseTokenRequest<GetDoorbellAssociatedItemsResponse>
{
	public GetDoorbellAssociatedItemsRequest(int customerId)
	{
		super(customerId);
	}

	@Override protected String getAction()
	{
		return "GetDoorbellAssociatedItems";
	}

	@Override protected GetDoorbellAssociatedItemsResponse doParseXml(XmlPullParser parser)throws XmlPullParserException, IOException
	{
		// A new parser is created for each reply, so no parse state is carried over between calls.
		DoorbellAssociatedItemsParser parserInstance = new DoorbellAssociatedItemsParser();
		return parserInstance.parse(parser);
	}
}
