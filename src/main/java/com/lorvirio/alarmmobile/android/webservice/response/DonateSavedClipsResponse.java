package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Adds nothing to BaseSavedClipResponse and only gives this response its own type.
 */
public class DonateSavedClipsResponse extends BaseSavedClipResponse {
}
