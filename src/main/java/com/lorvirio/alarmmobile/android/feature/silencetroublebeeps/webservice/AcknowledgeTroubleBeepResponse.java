/*
 * Reply to the acknowledge call that carries only base-response data and is never cached, because
 * shouldCacheResponse returns false.
 */
package com.lorvirio.alarmmobile.android.feature.silencetroublebeeps.webservice;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class AcknowledgeTroubleBeepResponse extends BaseResponse
{
	public AcknowledgeTroubleBeepResponse()
	{
		super();
	}

	@Override
	public boolean shouldCacheResponse()
	{
		return false;
	}
}
