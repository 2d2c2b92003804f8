package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML part of a saved clip reply, without the clip itself; only the clip found flag is
 * carried.
 */
public class SavedClipResponseWithoutClip extends BaseSavedClipResponse
{
}
