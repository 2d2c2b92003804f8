package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * The response to the DeleteFenceRequest.
 *
 */
public class DeleteFenceResponse extends BaseResponse {

}
