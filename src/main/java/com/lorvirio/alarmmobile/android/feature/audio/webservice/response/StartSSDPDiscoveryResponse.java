/*
 * Typed reply to starting SSDP discovery, adding nothing to BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.audio.webservice.response;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

public class StartSSDPDiscoveryResponse extends BaseResponse {

}
