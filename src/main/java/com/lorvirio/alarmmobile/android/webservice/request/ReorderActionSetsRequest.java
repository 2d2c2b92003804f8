/*
 * Builds the request that sends a new order of action sets. StringUtils.buildLongList joins the
 * action IDs into one ReorderActions field, and ReorderActionSetsResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.ReorderActionSetsResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.ReorderActionSetsResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ReorderActionSetsRequest extends BaseTokenRequest<ReorderActionSetsResponse>
{
	public ReorderActionSetsRequest(int customerID, ArrayList<Long> actionIDs)
	{
		super(customerID);

		setPostData("ReorderActions", StringUtils.buildLongList(actionIDs));
	}

	@Override
	protected ReorderActionSetsResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new ReorderActionSetsResponseParser().parse(parser);
	}

	@Override
	protected String getAction()
	{
		// The action name is ActionSetsReorder, which puts the words in a different order from the
		// class name.
		return "ActionSetsReorder";
	}
}
