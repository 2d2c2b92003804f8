package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Data structure that holds data
 * from the ReorderActionSetsCommand response.
 */
public class ReorderActionSetsResponse extends BaseResponse
{
	
	/**
	 * Carries nothing beyond BaseResponse.
	 */
	public ReorderActionSetsResponse ()
	{
	}
}
