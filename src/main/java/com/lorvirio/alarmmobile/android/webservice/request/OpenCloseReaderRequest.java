/*
 * Builds the request that opens or closes one or more device readers. StringUtils.buildIntegerList
 * joins the reader IDs into one post field, the desired status is sent as a number, and
 * OpenCloseReaderResponseParser parses the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.android.webservice.parser.OpenCloseReaderResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.OpenCloseReaderResponse;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OpenCloseReaderRequest extends BaseTokenRequest<OpenCloseReaderResponse>
{

	public OpenCloseReaderRequest(int customerID, ArrayList<Integer> readerIDs, int openCloseReaderDesiredStatus, boolean addToPendingCommands)
	{
        super(customerID);
        setPostData("DeviceIdsList", StringUtils.buildIntegerList(readerIDs));
		setPostData("DesiredStatus", Integer.toString(openCloseReaderDesiredStatus));
		setPostData("AddToPendingCommands", Boolean.toString(addToPendingCommands));
        // Push on timeout is always turned off here, and callers cannot change it.
        setPostData("SendPushOnTimeout", Boolean.toString(false));
	}

	@Override
	protected OpenCloseReaderResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new OpenCloseReaderResponseParser().parse(parser);
	}

	@Override
	protected String getAction()
	{
		// The action name, OpenCloseDeviceReader, is not the same as the class name.
		return "OpenCloseDeviceReader";
	}
}
