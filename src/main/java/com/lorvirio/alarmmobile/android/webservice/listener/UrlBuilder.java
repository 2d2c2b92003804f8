/*
 * Builds image URLs for camera clip frames by recorded time, for live frames by session id, and
 * for image-sensor event images by time, count and buffer choice.
 */
package com.lorvirio.alarmmobile.android.webservice.listener;

import com.lorvirio.alarmmobile.android.util.ImageUrl;

public interface UrlBuilder
{
    ImageUrl getVideoClipFrameUrl(int cameraDeviceId, long recordedTime);

    ImageUrl getLiveVideoFrameUrl(int cameraDeviceId, String sessionId);

    ImageUrl getImageSensorEventUrl(int sensorDeviceId, long recordedTime, int imageCount, boolean sevenDayBuffer);
}
