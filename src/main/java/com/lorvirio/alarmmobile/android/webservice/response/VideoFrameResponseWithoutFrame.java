package com.lorvirio.alarmmobile.android.webservice.response;

/**
 * The XML part of a video frame reply: the camera request status and token status, without the
 * frame bytes that follow it.
 */
public class VideoFrameResponseWithoutFrame extends BaseCameraResponse
{
}
