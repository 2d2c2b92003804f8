package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to renaming a saved clip; only the clip found flag is carried.
 */
public class RenameSavedClipResponse extends BaseSavedClipResponse
{
}
