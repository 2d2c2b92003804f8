package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to centering a camera; only the camera request status is carried.
 */
public class CenterCameraResponse extends BaseCameraResponse
{
}
