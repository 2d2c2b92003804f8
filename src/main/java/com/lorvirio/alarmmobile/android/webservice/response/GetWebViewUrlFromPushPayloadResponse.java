/*
 * Holds the single web view URL returned for a push notification payload, on top of the base
 * response.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetWebViewUrlFromPushPayloadResponse extends BaseResponse
{
	private String mWebViewUrl;
	
	public String getWebViewUrl()
	{
		return mWebViewUrl;
	}

	public void setWebViewUrl(String webViewUrl)
	{
		mWebViewUrl = webViewUrl;
	}
}
