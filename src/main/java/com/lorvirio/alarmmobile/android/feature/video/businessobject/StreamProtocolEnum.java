/*
 * Tells which of the two stream endpoint forms a video stream response carries.
 */
package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * Protocol of one video stream endpoint. An RTSP endpoint carries a stream URL; an SRTP endpoint
 * carries the session description and crypto keys.
 */
public enum StreamProtocolEnum {
    RTSP,
    SRTP
}
