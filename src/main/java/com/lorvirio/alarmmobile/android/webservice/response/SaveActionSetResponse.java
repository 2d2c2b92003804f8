package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Data returned from the saveActionSetCommand 
 */
public class SaveActionSetResponse extends BaseResponse
{
	/**
	 * Results of a save are never cached.
	 */
	@Override
	public boolean shouldCacheResponse() {
		return false;
	}
}
