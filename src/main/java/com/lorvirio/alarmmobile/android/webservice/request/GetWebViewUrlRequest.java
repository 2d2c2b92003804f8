/*
 * Builds the request for a web view URL chosen by a WebViewItemEnum value. The four constructors
 * differ only in which extra post fields they add on top of ID and a fixed resolution. The XML
 * reply is read by a fresh GetWebViewUrlResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.webservice.parser.GetWebViewUrlResponseParser;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetWebViewUrlRequest extends BaseTokenRequest<GetWebViewUrlResponse>
{
	/**
	 * Constructor for the use case without a SpecificIdToPassToWebView 
	 */
	public GetWebViewUrlRequest(int customerID, WebViewItemEnum requestID)
	{
		super(customerID);
        // The enum is posted as its numeric value, so requestID must not be null, because
        // getValue() is called on it.
        setPostData("ID", Integer.toString(requestID.getValue()));
		// Every constructor sends the same fixed 320x480 resolution, whatever the device.
		setPostData("res", "320x480");
	}

	/**
	 * Constructor for the use case with a SpecificIdToPassToWebView of type int
	 */
	public GetWebViewUrlRequest(int customerID, WebViewItemEnum requestID, int specificIdToPassToWebView)
	{
		super(customerID);
        setPostData("ID", Integer.toString(requestID.getValue()));
		setPostData("res", "320x480");
		setPostData("SpecificIdToPassToWebView", Integer.toString(specificIdToPassToWebView));
	}

	/**
	 * Constructor for the use case with a SpecificIdToPassToWebView of type String
	 */
	public GetWebViewUrlRequest(int customerID, WebViewItemEnum requestID, String specificIdToPassToWebView)
	{
		super(customerID);
        setPostData("ID", Integer.toString(requestID.getValue()));
		setPostData("res", "320x480");
		// Unlike the int overload, this ID is passed to setPostData as given, so a null or empty
		// string goes through unchanged.
		setPostData("SpecificIdToPassToWebView", specificIdToPassToWebView);
	}

	/**
	 * Constructor for the use case where you want settings
	 */
	public GetWebViewUrlRequest(int customerID, WebViewItemEnum requestID, int specificIdToPassToWebView, int settingsPage)
	{
		super(customerID);
        setPostData("ID", Integer.toString(requestID.getValue()));
		setPostData("res", "320x480");
		setPostData("SpecificIdToPassToWebView", Integer.toString(specificIdToPassToWebView));
		// Only this overload sends SettingsPage; for example, settingsPage 3 is posted as "3".
		setPostData("SettingsPage", Integer.toString(settingsPage));
	}

	@Override
	protected GetWebViewUrlResponse doParseXml(XmlPullParser parser) throws XmlPullParserException, IOException
	{
		return new GetWebViewUrlResponseParser().parse(parser);
	}

	@Override
	protected String getAction()
	{
		return "GetWebViewUrl";
	}
}
