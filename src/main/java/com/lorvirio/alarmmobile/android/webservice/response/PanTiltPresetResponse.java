package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * Reply to moving a camera to a pan tilt preset; only the camera request status is carried.
 */
public class PanTiltPresetResponse extends BaseCameraResponse
{
}
