package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to asking a camera to record now; only the camera request status is carried.
 */
public class RecordNowResponse extends BaseCameraResponse
{
}
