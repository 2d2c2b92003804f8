/*
 * Builds a GetRawVideoFrame request for one camera, named by MAC address, with quality and
 * resolution sent as decimal strings in the post data. The base raw-bytes request holds the frame
 * bytes. The XML part of the reply is parsed on its own, and doParseXml merges both into one
 * VideoFrameResponse. Replies are never cached, because cacheRequest does nothing.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.parser.VideoFrameResponseWithoutFrameParser;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponse;
import com.lorvirio.alarmmobile.android.webservice.response.VideoFrameResponseWithoutFrame;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request for a raw video frame from a camera
 *
 */
public class VideoFrameRequest extends BaseRawBytesRequest<VideoFrameResponse>
{
	private String macAddress;
	
	/**
	 * Constructor
	 * 
	 * @param customerId The customer ID
	 * @param macAddress The mac address of the camera for which to get the video frame
	 */
	public VideoFrameRequest(int customerId, String macAddress, int quality, int resolution)
	{
		super(customerId);
		this.macAddress = macAddress;
		setPostData("MacAddress", macAddress);
        setPostData("Quality", Integer.toString(quality));
        setPostData("Resolution", Integer.toString(resolution));
	}

	@Override
	protected VideoFrameResponse doParseXml(XmlPullParser xpp) throws XmlPullParserException, IOException
	{
		// The XML carries only the status fields, so it is parsed into a frameless response first.
		// Its camera request status and token status are then copied across, while the image bytes
		// come from getRawBytes.
		VideoFrameResponseWithoutFrame responseWithoutFrame = new VideoFrameResponseWithoutFrameParser().parse(xpp);
		VideoFrameResponse response = new VideoFrameResponse();
		response.setRawBytes(getRawBytes());
		response.setCameraRequestStatus(responseWithoutFrame.getCameraRequestStatus());
		response.setTokenStatus(responseWithoutFrame.getTokenStatus());
		return response;
	}

	@Override
	protected void cacheRequest(byte[] xmlBytes) {
		//do not cache
	}
	
	@Override
	protected String getAction()
	{
		return "GetRawVideoFrame";
	}

	public void setMacAddress(String macAddress)
	{
		this.macAddress = macAddress;
		// The post data is updated along with the field, since the field alone is not what the
		// request sends.
		setPostData("MacAddress", macAddress);
	}
}
