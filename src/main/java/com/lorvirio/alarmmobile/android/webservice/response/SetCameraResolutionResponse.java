package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to setting a camera's resolution; only the camera request status is carried.
 */
public class SetCameraResolutionResponse extends BaseCameraResponse
{
}
