/*
 * Builds a device-scoped web-service request for the "UnenhanceCamera" action. It sets no post
 * data of its own beyond the customer and device IDs given to the superclass. Its XML reply is
 * handed to a dedicated parser that yields an UnenhanceCameraResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.UnenhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.UnenhanceCameraResponse;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UnenhanceCameraRequest extends BaseDeviceIdTokenRequest<UnenhanceCameraResponse>
{
	protected String getAction()
	{
		return "UnenhanceCamera";
	}

	public UnenhanceCameraRequest(int customerId, int deviceId)
	{
		super(customerId, deviceId);
	}


	@Override
	protected UnenhanceCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		// A new parser per call keeps each reply's parsing independent of earlier ones.
		UnenhanceCameraResponseParser parseHelper = new UnenhanceCameraResponseParser();
		UnenhanceCameraResponse response = parseHelper.parse(parser);

		return response;
	}
}
