/*
 * Common base for web-service responses. It holds a token status, a seamless-login flag, a success
 * flag and an optional nested seamless-login response. process() is the hook that runs after a
 * response arrives. By default it passes the response to ModelManager.cacheResponse, and
 * subclasses opt out by overriding shouldCacheResponse to return false.
 */
package com.lorvirio.alarmmobile.android.webservice.response;

import com.lorvirio.alarmmobile.android.util.ModelManager;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;

public class BaseResponse
{

	private int mTokenStatus;
	private boolean mDidSeamlesslyLogin;
	private boolean mSuccess;
	/**
	 * Null unless a seamless login produced a nested response and the setter stored it.
	 */
	private SeamlessLoginNewResponse mSeamlessLoginNewResponse;
	
	public int getTokenStatus()
	{
		return mTokenStatus;
	}
	
	public void setTokenStatus(int tokenStatus)
	{
		this.mTokenStatus = tokenStatus;
	}
	
	public boolean didSeamlesslyLogin()
	{
		return mDidSeamlesslyLogin;
	}
	
	public void setDidSeamlesslyLogin(boolean didSeamlesslyLogin)
	{
		this.mDidSeamlesslyLogin = didSeamlesslyLogin;
	}

	public boolean isSuccess()
	{
		return mSuccess;
	}

	public void setSuccess(boolean success)
	{
		this.mSuccess = success;
	}
	
	public SeamlessLoginNewResponse getSeamlessLoginNewResponse()
	{
		return mSeamlessLoginNewResponse;
	}
	
	public void setSeamlessLoginNewResponse(SeamlessLoginNewResponse seamlessLoginNewResponse)
	{
		this.mSeamlessLoginNewResponse = seamlessLoginNewResponse;
	}

    // For overriding in commands
    public boolean shouldCacheResponse() {
        return true;
    }

	/**
	 * Passes this whole object to the cache. A subclass that overrides process without calling
	 * super.process drops this caching step.
	 */
	public void process(AlarmApplication alarmApp, ModelManager modelManager)
	{
        if(shouldCacheResponse())
        {
            modelManager.cacheResponse(this);
        }
	}
}
