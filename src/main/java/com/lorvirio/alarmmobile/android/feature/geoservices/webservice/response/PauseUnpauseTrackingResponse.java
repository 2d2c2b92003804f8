/*
 * Adds no members; it only names a distinct subtype of BaseGeoFenceResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response;

public class PauseUnpauseTrackingResponse extends BaseGeoFenceResponse {
}
