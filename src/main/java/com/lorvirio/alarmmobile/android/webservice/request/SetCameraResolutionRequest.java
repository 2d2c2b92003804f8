/*
 * Changes the resolution of a camera identified by its MAC address, and parses the
 * SetCameraResolution reply.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.SetCameraResolutionResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.SetCameraResolutionResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SetCameraResolutionRequest extends BaseTokenRequest<SetCameraResolutionResponse> {

	public SetCameraResolutionRequest(int customerId, String macAddress, int resolution) {
		super(customerId);

		setPostData("MacAddress", macAddress);
		setPostData("Resolution", Integer.toString(resolution));
	}

	/**
	 * Chains to the three-argument constructor and then adds StreamType; the other constructor
	 * sends no StreamType field at all. For example, (id, mac, 2, 1) posts MacAddress, Resolution
	 * "2" and StreamType "1".
	 */
	public SetCameraResolutionRequest(int customerId, String macAddress, int resolution, int streamType) {
		this(customerId, macAddress, resolution);
		setPostData("StreamType", Integer.toString(streamType));
	}

	@Override
	protected String getAction() {
		return "SetCameraResolution";
	}

	@Override
	protected SetCameraResolutionResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException {
		return new SetCameraResolutionResponseParser().parse(parser);
	}

}
