/*
 * Builds the request that initializes all irrigation controllers for a customer. One flag says
 * whether an equipment list fetch should be done as well, and the reply is read by its own parser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.InitializeAllIrrigationControllersResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.InitializeAllIrrigationControllersResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class InitializeAllIrrigationControllersRequest extends BaseTokenRequest<InitializeAllIrrigationControllersResponse>
{
	public InitializeAllIrrigationControllersRequest(int customerID, boolean performGetEquipmentList)
	{
		super(customerID);
		// The flag is posted as the text "true" or "false".
		setPostData("PerformGetEquipmentList", Boolean.toString(performGetEquipmentList));
	}

	@Override
	protected InitializeAllIrrigationControllersResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new InitializeAllIrrigationControllersResponseParser().parse(parser);
	}

	@Override
	protected String getAction()
	{
		// The action name is a constant and does not depend on the constructor arguments.
		return "InitializeAllIrrigationControllers";
	}
}
