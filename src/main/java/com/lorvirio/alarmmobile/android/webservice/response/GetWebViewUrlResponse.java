/*
 * Holds a web view URL with a success code and an error message; the URL has a getter and a
 * setter, while success and error message can only be set.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

public class GetWebViewUrlResponse extends BaseResponse
{
	private String mWebViewUrl;
	
	private int mSuccess;
	
	private String mErrorMessage;
	
	public GetWebViewUrlResponse()
	{
	}
	
	public void setErrorMessage(String _errorMessage)
	{
		mErrorMessage = _errorMessage;
	}
	
	public void setSuccess(int _success)
	{
		mSuccess = _success;
	}
	
	public String getWebViewUrl()
	{
		return mWebViewUrl;
	}

	public void setWebViewUrl(String webViewUrl)
	{
		mWebViewUrl = webViewUrl;
	}
}
