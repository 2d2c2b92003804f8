package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

/**
 * Response to the FenceCrossedRequest, carrying only the fields of BaseGeoFenceResponse.
 *
 */
public class FenceCrossedResponse extends BaseGeoFenceResponse
{
}
