/*
 * Builds a device-scoped web-service request for the "EnhanceCamera" action. It posts a camera
 * view's center point and zoom, and hands the XML reply to a dedicated parser that yields an
 * EnhanceCameraResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.webservice.request;

import com.lorvirio.alarmmobile.android.feature.video.live.webservice.parser.EnhanceCameraResponseParser;
import com.lorvirio.alarmmobile.android.feature.video.live.webservice.response.EnhanceCameraResponse;
import com.lorvirio.alarmmobile.android.util.FloatTriplet;
import com.lorvirio.alarmmobile.android.webservice.request.BaseDeviceIdTokenRequest;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnhanceCameraRequest extends BaseDeviceIdTokenRequest<EnhanceCameraResponse>{
	
	protected String getAction(){
		return "EnhanceCamera";
	}

	public EnhanceCameraRequest (int customerId, int deviceId, FloatTriplet cameraState){
		super(customerId, deviceId);
		
		// The triplet's left, middle and right values map in that order to X-center percentage,
		// Y-center percentage and zoom. String.valueOf writes them as Java float text, so 0.5f is
		// posted as "0.5". A null cameraState throws NullPointerException here.
		this.setPostData("CenterXPercentage", String.valueOf(cameraState.getLeft()));
		this.setPostData("CenterYPercentage", String.valueOf(cameraState.getMiddle()));
		this.setPostData("Zoom", String.valueOf(cameraState.getRight()));
	}
		
		
	@Override
	protected EnhanceCameraResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException 
	{
		// A fresh parser on each call means no parsing state carries over between replies.
		EnhanceCameraResponseParser parseHelper = new EnhanceCameraResponseParser();
		EnhanceCameraResponse response = parseHelper.parse(parser);
		
		return response;
	}
}
