package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Adds nothing to BaseCentralStationResponse and only gives this response its own type.
 */
public class EditCSContactResponse extends BaseCentralStationResponse {

}
