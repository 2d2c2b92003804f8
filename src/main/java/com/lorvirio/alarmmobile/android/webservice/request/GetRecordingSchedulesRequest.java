/*
 * Fetches recording schedules from the GetRecordingSchedules action and parses the XML with
 * RecordingSchedulesResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.RecordingSchedulesResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetRecordingSchedulesResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetRecordingSchedulesRequest extends BaseTokenRequest<GetRecordingSchedulesResponse> 
{
	public GetRecordingSchedulesRequest(final int customerId) 
	{
		super(customerId);
	}
	
	/**
	 * Posts a MAC address filter and an ETR flag, with the flag sent as "true" or "false"; the
	 * one-argument constructor posts neither field.
	 */
	public GetRecordingSchedulesRequest(final int customerId, final String macAddressFilter, final boolean includeEtrSchedules) 
	{
		super(customerId);
		setPostData("MacAddressFilter", macAddressFilter);
		setPostData("IncludeETRSchedules", String.valueOf(includeEtrSchedules));
	}
	@Override
	protected String getAction() 
	{
		return "GetRecordingSchedules";
	}

	@Override
	protected GetRecordingSchedulesResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		return new RecordingSchedulesResponseParser().parse(parser);
	}
}
