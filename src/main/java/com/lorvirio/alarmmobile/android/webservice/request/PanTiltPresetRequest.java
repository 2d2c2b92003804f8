/*
 * Builds the request for a pan-tilt preset on the camera that BaseCameraRequest picks out by
 * customer and MAC address. PanTiltPresetResponseParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.PanTiltPresetResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPreset;
import com.lorvirio.alarmmobile.android.webservice.response.PanTiltPresetResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PanTiltPresetRequest extends BaseCameraRequest<PanTiltPresetResponse>
{
	public PanTiltPresetRequest(int customerID, String macAddress, PanTiltPreset preset)
	{
		super(customerID, macAddress);

		// Only the preset's display name is posted, so preset must be non-null, and two presets
		// with the same display name cannot be told apart by this request.
		setPostData("PresetName", preset.getDisplayName());
	}

	@Override
	protected PanTiltPresetResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new PanTiltPresetResponseParser().parse(parser);
	}

	@Override
	protected String getAction()
	{
		return "PanTiltPreset";
	}

}
